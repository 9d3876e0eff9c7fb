/* Stand-in for ToolsFinal's StringUtils (cn.finalteam.toolsfinal, not served). */
package cn.finalteam.toolsfinal;

public class StringUtils {
    /** null, empty or whitespace only. */
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.toString().trim().length() == 0;
    }
}
