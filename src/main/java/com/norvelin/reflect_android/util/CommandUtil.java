/*
 * Builds the text of one command: the type, then the key and the value when present, each after
 * the separator, then the end marker. For example, Command("x", "k", "v") gives "x:::k:::v<EOC>",
 * and Command("x") gives "x<EOC>".
 */
package com.norvelin.reflect_android.util;

/**
 * Commands for the mirror's socket: the parts joined with ":::" and ended with "<EOC>".
 */
public class CommandUtil {
    private static final String SEPARATOR = ":::";
    private static final String END = "<EOC>";

    public static class Command {
        private final String mType;
        private final String mKey;
        private final String mValue;

        public Command(String type) {
            this(type, null, null);
        }

        public Command(String type, String key) {
            this(type, key, null);
        }

        public Command(String type, String key, String value) {
            mType = type;
            mKey = key;
            mValue = value;
        }
    }

    public static String buildCommand(Command command) {
        StringBuilder builder = new StringBuilder(command.mType);
        if (command.mKey != null) {
            builder.append(SEPARATOR).append(command.mKey);
        }
        // A value without a key is appended right after the type, so the result reads the same as
        // a key.
        if (command.mValue != null) {
            builder.append(SEPARATOR).append(command.mValue);
        }
        return builder.append(END).toString();
    }
}
