/*
 * Picks a command codec for a raw frame from its leading bytes: each header pattern maps to one
 * command, whose matches then checks the whole frame. Null, short or unknown input, a rejected
 * frame, and the two headers of the empty branch all give null.
 */
package app.glass.util;

import app.transport.codec.CommandCodec;
import app.transport.codec.command.BrightnessCommand;
import app.transport.codec.command.NameCommand;
import app.transport.codec.command.StatusCommand;
import app.transport.codec.command.TextCommand;
import app.transport.codec.command.ToggleCommand;

public class ParserSelector {


    /**
     * 选择恰当的解析器
     *
     * @param bytes 字节数组
     * @return 解析器
     */
    public static CommandCodec selectParser(byte[] bytes) {
        // Branches are tried in order and only the first matching header runs; if its command
        // rejects the frame, later branches are not tried.
        if (bytes != null && bytes.length >= 3 && bytes[0] == (byte) 0xe0 && bytes[1] == (byte) 1) {
            BrightnessCommand brightnessCommand = new BrightnessCommand();
            if (brightnessCommand.matches(bytes)) {
                return brightnessCommand;
            }
        } else if (bytes != null && bytes.length >= 2 && bytes[0] == (byte) 0xe1) {
            ToggleCommand toggleCommand = new ToggleCommand();
            if (toggleCommand.matches(bytes)) {
                return toggleCommand;
            }
        } else if (bytes != null && bytes.length >= 3 && bytes[0] == (byte) 0xe2
                && (bytes[1] == 2 || bytes[1] == 0) && bytes[2] != 0) {
            StatusCommand statusCommand = new StatusCommand();
            if (statusCommand.matches(bytes)) {
                return statusCommand;
            }
        } else if (bytes != null && bytes.length >= 3 && bytes[0] == (byte) 0xe2 && bytes[1] == (byte) 1
                || (bytes != null && bytes.length > 2 && bytes[0] == (byte) 0xe4 && bytes[1] == (byte) 1)) {
            // 这两类命令不在此处解析
        } else if (bytes != null && bytes.length > 2 && bytes[0] == (byte) 0xe4 && bytes[1] == (byte) 0) {
            // Only 0xe4 then 0 reaches here, because 0xe4 then 1 was caught by the empty branch.
            // Since && binds tighter than ||, that branch's condition is two header tests joined
            // by or.
            TextCommand textCommand = new TextCommand();
            if (textCommand.matches(bytes)) {
                return textCommand;
            }
        } else if (bytes != null && bytes.length > 1 && bytes[0] == (byte) 0xe5) {
            NameCommand nameCommand = new NameCommand();
            if (nameCommand.matches(bytes)) {
                return nameCommand;
            }
        }

        return null;
    }
}
