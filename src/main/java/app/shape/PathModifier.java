package app.shape;

import model.ShapeData;

/**
 * apply Trim to path
 */
public interface PathModifier extends Content {
    /**
     * Returns the shape data that results from applying this modifier.
     */
    ShapeData applyTrim(ShapeData shapeData);
}
