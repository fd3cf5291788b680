// Stand-in for the Luban image compressor: hands back the files it was given, uncompressed.
package top.zibin.luban;

import android.content.Context;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Luban {
    private final List<File> files = new ArrayList<>();

    public static Luban with(Context context) { return new Luban(); }

    public Luban load(File file) { files.add(file); return this; }

    public List<File> get() { return new ArrayList<>(files); }
}
