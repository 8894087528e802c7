/*
 * Holds the start, end and offset animations of one trim path and relays their changes. The
 * constructor takes each animation from the trim model, registers it with the layer and listens to
 * it. Any change fans out in onValueChanged to the listeners added through addListener, such as a
 * PathContent that applies this trim. The content draws nothing itself and takes nothing from its
 * neighbours.
 */
package app.shape;

import com.oplus.anim.model.content.ShapeTrimPath;

import java.util.ArrayList;
import java.util.List;

import keyframe.BaseKeyframeAnimation;

/**
 * model content: trimPath 修剪路径内容
 */
public class TrimPathContent implements Content, BaseKeyframeAnimation.AnimationListener {

    public final String name;
    public final ShapeTrimPath.Type type;
    public final BaseKeyframeAnimation<?, Float> start;
    public final BaseKeyframeAnimation<?, Float> end;
    public final BaseKeyframeAnimation<?, Float> offset;
    public final boolean hidden;

    /**
     * BaseKeyframeAnimation.AnimationListener
     */
    public final List<BaseKeyframeAnimation.AnimationListener> listeners = new ArrayList<>();

    public TrimPathContent(com.oplus.anim.model.layer.a_2 layer, ShapeTrimPath trimPath) {
        name = trimPath.c();
        hidden = trimPath.g();
        type = trimPath.f();
        start = trimPath.e().a();
        end = trimPath.b().a();
        offset = trimPath.d().a();

        layer.i(start);
        layer.i(end);
        layer.i(offset);

        start.addUpdateListener(this);
        end.addUpdateListener(this);
        offset.addUpdateListener(this);
    }

    public void addListener(BaseKeyframeAnimation.AnimationListener listener) {
        listeners.add(listener);
    }
    @Override
    public void setContents(List<Content> contentsBefore, List<Content> contentsAfter) {

    }
    @Override
    public void onValueChanged() {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onValueChanged();
        }
    }
    public BaseKeyframeAnimation<?, Float> getStart() {
        return start;
    }
    public BaseKeyframeAnimation<?, Float> getEnd() {
        return end;
    }

    public BaseKeyframeAnimation<?, Float> getOffset() {
        return offset;
    }

    public ShapeTrimPath.Type getType() {
        return type;
    }

    public boolean isHidden() {
        return hidden;
    }
}
