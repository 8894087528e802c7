/*
 * Parses one path keyframe scaled by Utils.dpScale() and wraps it in a PathKeyframe tied to the
 * composition. The flag passed to parseKeyframe is true only when reader.K() equals BEGIN_OBJECT.
 */
package lottie.parser;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;

import keyframe.PathKeyframe;
import utils.Utils;

public class ShapeContentParser {

    public static PathKeyframe parseShapeContent(JsonReader reader, LottieComposition composition) throws IOException {
        // This check only compares the token and reads no value, so the whole keyframe is still
        // left for parseKeyframe.
        boolean isVersionLessThan570 = reader.K() == JsonReader.Token.BEGIN_OBJECT;

        return new PathKeyframe(
                composition,
                ContentParsers.parseKeyframe(reader, composition, Utils.dpScale(), ValueFactory.INSTANCE, isVersionLessThan570, false));
    }
}
