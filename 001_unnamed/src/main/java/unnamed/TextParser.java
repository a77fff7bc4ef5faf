/*
 * Evaluates condition strings and applies assignments to the world's switches array, resolving
 * every operand through GameUtils.resolveValue; evaluate splits at the first comparison operator,
 * and setFlag handles =, += and -= on mem[...] targets.
 */
package unnamed;

public final class TextParser {
    public GameCanvas2 app;

    public TextParser(GameCanvas2 app) {
        this.app = app;
    }

    public final boolean evaluate(String cond) {
        int length = cond.length();
        // The search starts at index 1, so the first character is never taken as an operator;
        // "a>=3" splits into "a" and "3" with orEqual true, and both "a=b" and "a==b" fall to the
        // equality case.
        for (int i = 1; i < length; i++) {
            char c = cond.charAt(i);
            if (c != '=' && c != '!' && c != '<' && c != '>') {
                continue;
            }
            int next = i + 1;
            if (next < length && cond.charAt(next) == '=') {
                next++;
            }
            int left = GameUtils.resolveValue(cond.substring(0, i).trim());
            int right = GameUtils.resolveValue(cond.substring(next).trim());
            boolean orEqual = next - i == 2;
            switch (c) {
                case '!':
                    return left != right;
                case '<':
                    return orEqual ? left <= right : left < right;
                case '>':
                    return orEqual ? left >= right : left > right;
                default:
                    return left == right;
            }
        }
        // With no operator the value counts as true when it is non-zero.
        return GameUtils.resolveValue(cond.trim()) != 0;
    }

    public final void setFlag(String expr) {
        int pos = expr.indexOf('=');
        // A string with no '=', or one starting with '=', is ignored.
        if (pos < 1) {
            return;
        }
        char op = expr.charAt(pos - 1);
        // For "mem[2]+=5" op is '+', the target is "mem[2]" and slot 2 gains 5; for "mem[2]=5" op
        // is ']', which means plain assignment.
        int targetEnd = op == '+' || op == '-' ? pos - 1 : pos;
        String target = expr.substring(0, targetEnd).trim();
        int start = target.indexOf("mem[");
        int end = target.lastIndexOf(']');
        if (start == -1 || end < start) {
            return;
        }
        int slot = parseIndex(target.substring(start + "mem[".length(), end));
        int value = GameUtils.resolveValue(expr.substring(pos + 1).trim());
        int[] memory = app.world.switches;
        if (op == '+') {
            memory[slot] += value;
        } else if (op == '-') {
            memory[slot] -= value;
        } else {
            memory[slot] = value;
        }
    }

    /**
     * A numeric literal is tried first, and any other text goes through resolveValue.
     */
    public static int parseIndex(String s) {
        s = s.trim();
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return GameUtils.resolveValue(s);
        }
    }

    /**
     * Reads from start up to the last ']' (or to the end if that bracket comes before start); with
     * "ev[12]" and start 3 this checks event 12 and returns 1 or 0.
     */
    public static int readStatus(String token, int start) {
        int end = token.lastIndexOf(']');
        if (end < start) {
            end = token.length();
        }
        return DataCache.isEventSet(parseIndex(token.substring(start, end))) ? 1 : 0;
    }
}
