package lottie.parser;

import com.airbnb.lottie.model.content.MergePaths;
import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;

public class MergePathsParser {

    public static final JsonReader.Options NAMES = JsonReader.Options.of("", "mm", "");

    public static MergePaths parseMergePaths(JsonReader reader) throws IOException {
        String name = null;
        MergePaths.MergePathsMode mode = null;
        boolean hidden = false;
        while (reader.v()) {
            switch (reader.W(NAMES)) {
                case 0:
                    name = reader.E();
                    break;
                case 1:
                    mode = MergePaths.MergePathsMode.forId(reader.A());
                    break;
                case 2:
                    hidden = reader.w();
                    break;
                default:
                    // Unknown tokens
                    reader.Z();
                    reader.b0();
            }
        }
        return new MergePaths(name, mode, hidden);
    }
}
