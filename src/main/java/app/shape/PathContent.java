/*
 * Supplies the animated, trimmed path for one shape and caches it until its data changes. The
 * constructor takes the path animation from the shape, hands it to the layer and listens to it.
 * setContents collects the simultaneous trim paths placed before this shape, listening to them
 * too, and passes the other path modifiers to the animation. Any change from either source calls
 * invalidate, which clears the valid flag and asks the drawable to redraw; the next getPath
 * rebuilds the cached path and sets the flag again.
 */
package app.shape;

import android.graphics.Path;

import com.oplus.anim.EffectiveAnimationDrawable;
import com.oplus.anim.model.content.ShapeTrimPath;

import java.util.ArrayList;
import java.util.List;

import keyframe.BaseKeyframeAnimation;
import keyframe.ShapeKeyframeAnimation;
import model.ShapePath;

/**
 * model content: path 内容
 */
public class PathContent implements PathProvider, BaseKeyframeAnimation.AnimationListener{

    /**
     * path
     */
    public final Path path = new Path();
    /**
     * effectiveAnimationDrawable
     */
    public final EffectiveAnimationDrawable drawable;
    /**
     * pathAnimation，每个图形内容解析到的ShapeData
     */
    public final ShapeKeyframeAnimation pathAnimation;
    /**
     * isHidden
     */
    public final boolean hidden;
    /**
     * name
     */
    public final String name;
    /**
     * trimPaths 修剪路径
     */
    public final CompoundTrimPathContent trimPaths = new CompoundTrimPathContent();
    /**
     * True while path matches the current animation and trim values; getPath sets it and
     * invalidate clears it.
     */
    public boolean valid;

    public PathContent(EffectiveAnimationDrawable EffectiveAnimationDrawable, com.oplus.anim.model.layer.a_2 layer, ShapePath shape) {
        name = shape.getName();
        hidden = shape.isHidden();
        drawable = EffectiveAnimationDrawable;
        pathAnimation = shape.getShapePath().a();
        layer.i(pathAnimation);
        //监听路径数据改变
        pathAnimation.addUpdateListener(this);
    }

    /**
     * pathAnimation数据改变
     */
    @Override
    public void onValueChanged() {
        invalidate();
    }

    @Override
    public void setContents(List<Content> contentsBefore, List<Content> contentsAfter) {
        List<PathModifier> pathModifiers = null;
        for (int i = 0; i < contentsBefore.size(); i++) {
            Content content = contentsBefore.get(i);
            if (content instanceof TrimPathContent
                    && ((TrimPathContent) content).getType() == ShapeTrimPath.Type.SIMULTANEOUSLY) {
                TrimPathContent simultaneousTrimPath = (TrimPathContent) content;
                trimPaths.addTrimPath(simultaneousTrimPath);
                simultaneousTrimPath.addListener(this);
            } else if (content instanceof PathModifier) {
                if (pathModifiers == null) {
                    pathModifiers = new ArrayList<>();
                }
                pathModifiers.add((PathModifier) content);
            }
        }
        // Receives null when no modifier was found before this shape.
        pathAnimation.setShapeModifiers(pathModifiers);
    }

    public final void invalidate() {
        valid = false;
        drawable.invalidateSelf();
    }

    @Override
    public Path getPath() {
        if (valid) {
            return path;
        }

        path.reset();
        // A hidden shape yields the reset, empty path and still counts as valid.
        if (hidden) {
            valid = true;
            return path;
        }

        Path path = pathAnimation.getValue();
        // With no value yet the flag stays false, so the next call tries again.
        if (path == null) {
            return this.path;
        }
        this.path.set(path);
        this.path.setFillType(Path.FillType.EVEN_ODD);
        // Trimming runs on the copy, after the fill type is set, so the animation's own path is
        // left as it was.
        trimPaths.apply(this.path);
        valid = true;
        return this.path;
    }
}
