package app.log.mask;

import android.text.TextUtils;
import android.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Logging helpers that can hide parts of a message by masking every second letter, digit or CJK
 * character.
 */
public class MaskedLogger {

    /**
     * Only mask content which match pattern pattern[0-9]* pattern[a-z|A-Z]* pattern[\u4e00-\u9fa5]*
     */
    private static final Pattern maskPattern = Pattern.compile(
            "[0-9]*[a-z|A-Z]*[\u4e00-\u9fa5]*"
    );

    /**
     * Returns an empty string for null or empty input. Only when quiet is true does the text go
     * through maskText.
     */
    private static String formatMasked(String message, boolean quiet) {
        StringBuilder stringBuilder = new StringBuilder(512);
        if (!TextUtils.isEmpty(message)) {
            if (quiet) {
                stringBuilder.append(maskText(message));
            } else {
                stringBuilder.append(message);
            }
        }
        return stringBuilder.toString();
    }

    /**
     * check and emit a message to Logger if message is not empty
     *
     * @param message the message emit to logger
     */
    public static void logError(String tag, String message) {
        if (!TextUtils.isEmpty(message)) {
            // The message is logged as given, since quiet is false here.
            Log.e(tag, formatMasked(message, false));
        }
    }

    /**
     * check and format a message if message is not empty, without emitting it
     *
     * @param message the message to format
     */
    public static void logQuiet(String tag, String message) {
        if (!TextUtils.isEmpty(message)) {
            formatMasked(message, false);
        }
    }

    private static String concatMasked(String left, String right) {
        StringBuilder stringBuilder = new StringBuilder(512);
        if (!TextUtils.isEmpty(left)) {
            stringBuilder.append(left);
        }
        if (!TextUtils.isEmpty(right)) {
            stringBuilder.append(maskText(right));
        }
        return stringBuilder.toString();
    }

    /**
     * concat left string and masked text then emit to logger
     *
     * @param tag   tag for log
     * @param left  left side of the concatenate log
     * @param right right side of the concatenate log
     */
    public static void logErrorPair(String tag, String left, String right) {
        // Logs when at least one side is non-empty. Left is kept as is and only right is masked.
        if (!(TextUtils.isEmpty(left) && TextUtils.isEmpty(right))) {
            Log.e(tag, concatMasked(left, right));
        }
    }

    /**
     * Replaces every second character the pattern accepts with '*', counting from the first
     * accepted one. Other characters are copied and do not advance the count. Example: "ab-c12"
     * becomes "a*-c*2".
     */
    private static String maskText(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        int textLength = text.length();
        // A single character is masked outright, because the every-second rule would leave it
        // visible.
        if (1 == textLength) {
            return String.valueOf('*');
        }
        int positionIndex = 1;
        StringBuilder stringBuilder = new StringBuilder(textLength);
        for (int index = 0; index < text.length(); index++) {
            char character = text.charAt(index);
            Matcher matcher = maskPattern.matcher(String.valueOf(character));
            if (matcher.matches()) {
                if (0 == positionIndex % 2) {
                    character = '*';
                }
                positionIndex++;
            }
            stringBuilder.append(character);
        }
        return stringBuilder.toString();
    }
}
