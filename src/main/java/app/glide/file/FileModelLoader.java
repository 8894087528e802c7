package app.glide.file;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.Resource;

import java.io.File;

import load.Decoder;
import app.option.Options;

public class FileModelLoader implements Decoder<File, File> {

    /**
     * Wraps the file itself. Width, height and options are ignored, so no decoding happens here.
     */
    @Override
    public Resource<File> buildLoadData(@NonNull File model, int width, int height, @NonNull Options options) {
        return new FileResource(model);
    }

    @Override
    public boolean handles(@NonNull File model, @NonNull Options options) {
        return true;
    }
}
