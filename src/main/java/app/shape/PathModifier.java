/*
 * Content that can turn a shape's data into trimmed shape data.
 */
package app.shape;

import com.airbnb.lottie.animation.content.Content;
import com.airbnb.lottie.model.content.ShapeData;

/**
 * apply Trim to path
 */
public interface PathModifier extends Content {
    ShapeData applyTrim(ShapeData shapeData);
}
