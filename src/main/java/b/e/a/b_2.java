package b.e.a;

/**
 * Argument keys of the update dialog.
 */
public class b_2 {
    public static final String b = "updateMode";
    public static final String c = "apkSize";
    public static final String d = "updateContent";
    public static final String e = "versionName";
    public static final String f = "downloadUrl";
}
