/*
 * Reads one mask object from a Lottie JSON stream and builds a Mask from its mode, path, opacity
 * and inverted flag. Keys are matched as strings. "mode" holds a one-letter code, "pt" and "o" are
 * handed to AnimatableParsers, and "inv" gives the flag. Any other key is passed to reader.b0(). A
 * missing key leaves maskMode, maskPath or opacity null and inverted false.
 */
package lottie.parser;

import animatable.AnimatableIntegerValue;
import animatable.AnimatableShapeValue;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.model.content.Mask;
import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;

import utils.Logger;

public class MaskParser {

    public static Mask parseMask(JsonReader reader, LottieComposition composition) throws IOException {
        Mask.MaskMode maskMode = null;
        AnimatableIntegerValue opacity = null;
        AnimatableShapeValue maskPath = null;
        boolean inverted = false;

        reader.j();
        while (reader.v()) {
            switch (reader.D()) {
                case "mode":
                    String modeName  = reader.E();
                    // The codes a, s and n map directly to add, subtract and none. i maps to
                    // MASK_MODE_INTERSECT after a message is passed to the composition. Any other
                    // code logs a warning and falls back to add.
                    switch (modeName) {
                        case "a":
                            maskMode = Mask.MaskMode.MASK_MODE_ADD;
                            break;
                        case "s":
                            maskMode = Mask.MaskMode.MASK_MODE_SUBTRACT;
                            break;
                        case "n":
                            maskMode = Mask.MaskMode.MASK_MODE_NONE;
                            break;
                        case "i":
                            composition.a("Animation contains intersect masks. They are not supported but will be treated like add masks.");
                            maskMode = Mask.MaskMode.MASK_MODE_INTERSECT;
                            break;
                        default:
                            Logger.warning("Unknown mask mode " + modeName + ". Defaulting to Add.");
                            maskMode = Mask.MaskMode.MASK_MODE_ADD;
                    }
                    break;
                case "pt":
                    maskPath = AnimatableParsers.parseShapeData(reader, composition);
                    break;
                case "o":
                    opacity = AnimatableParsers.parseInteger(reader, composition);
                    break;
                case "inv":
                    inverted = reader.w();
                    break;
                default:
                    reader.b0();
            }
        }
        reader.q();

        return new Mask(maskMode, maskPath, opacity, inverted);
    }
}
