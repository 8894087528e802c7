/*
 * Keyframe animation over DocumentData values; createAnimation hands the keyframe list inherited
 * from KeyframeAnimation to a new DocumentDataAnimation.
 */
package animation.keyframe;

import app.animation.DocumentDataAnimation;
import com.airbnb.lottie.model.DocumentData;

import value.Keyframe;

import java.util.List;

public class DocumentDataKeyframeAnimation extends KeyframeAnimation<DocumentData, DocumentData> {
  public DocumentDataKeyframeAnimation(List<Keyframe<DocumentData>> keyframes) {
    super(keyframes);
  }

  @Override
  public DocumentDataAnimation createAnimation() {
    return new DocumentDataAnimation(keyframes);
  }
}
