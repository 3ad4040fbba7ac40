/*
 * Holds a native ad's texts, colour, app file name and one square picture, wrapped first as a
 * visual and then as a visual file.
 */
package io.norsalix;

import java.io.File;

/** Stand-in for the Norsalix SDK's native ad: its texts, colour, app file and square picture. */
public class NativeAd {
    private final String shortTitleText;
    private final String shortOrdinaryText;
    private final String backgroundColor;
    private final String apkFileName;
    private final Visual visual;

    public NativeAd(String shortTitleText, String shortOrdinaryText, String backgroundColor, String apkFileName, File sqVisualFile) {
        this.shortTitleText = shortTitleText;
        this.shortOrdinaryText = shortOrdinaryText;
        this.backgroundColor = backgroundColor;
        this.apkFileName = apkFileName;
        this.visual = new Visual(new VisualFile(sqVisualFile));
    }

    public String getShortTitleText() { return shortTitleText; }
    public String getShortOrdinaryText() { return shortOrdinaryText; }
    public String getBackgroundColor() { return backgroundColor; }
    public String getApkFileName() { return apkFileName; }
    public Visual getVisual() { return visual; }

    public static class Visual {
        private final VisualFile sqVisual;
        Visual(VisualFile sqVisual) { this.sqVisual = sqVisual; }
        public VisualFile getSqVisual() { return sqVisual; }
    }

    public static class VisualFile {
        private final File file;
        VisualFile(File file) { this.file = file; }
        public File getFile() { return file; }
    }
}
