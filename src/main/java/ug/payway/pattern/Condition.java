package ug.payway.pattern;

import java.util.ArrayList;
import java.util.List;

/**
 * A condition of {if}, {unless} and {for ... where}, compiled once and evaluated against the
 * resolver on each matches() call (so a loop sees its current row).
 * <p>
 * Syntax: operands joined by comparisons (== != < <= > >=), combined with "and"/"&&",
 * "or"/"||", "not"/"!" and parentheses. An operand is a variable name (unknown names are empty), an
 * integer, or a string in double or single quotes. Two integers compare as numbers, anything else as
 * text. An operand standing alone is true when its value is "true", "yes" or a nonzero integer.
 * Examples: {@code TotalSum > 1000}, {@code a.Printable and a.Name != "pin"}, {@code not Paid}.
 */
public class Condition {
    /**
     * A compiled subtree; matches() reads the resolver anew on every call, so nothing is cached
     * between rows.
     */
    private interface Node {
        boolean matches();
    }

    private final IResolver m_Resolver;
    private Node m_Root;
    private List<String> m_Tokens;
    private int m_Pos;

    public Condition(IResolver resolver) {
        m_Resolver = resolver;
    }

    /**
     * Returns false when the text is not a valid condition.
     */
    public boolean compile(String text) {
        try {
            // Tokens and position are reset on every call, but m_Root is replaced only when the
            // whole text parses, so a failed compile keeps the condition compiled before it.
            m_Tokens = tokenize(text);
            m_Pos = 0;
            Node root = parseOr();
            // Text left over after a full expression is an error: "a b" parses "a" and stops at
            // "b".
            if (m_Pos != m_Tokens.size())
                return false;
            m_Root = root;
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * True when nothing was compiled.
     */
    public boolean matches() {
        return m_Root == null || m_Root.matches();
    }

    private static List<String> tokenize(String text) {
        List<String> tokens = new ArrayList<String>();
        int i = 0;
        int length = text.length();
        while (i < length) {
            char c = text.charAt(i);
            if (PatternUtils.isCrLfTabOrSpace(c)) {
                i++;
            } else if (c == '"' || c == '\'') {
                // Strings have no escapes: the next quote of the same kind ends the string, so
                // 'it''s' gives two string tokens.
                int end = text.indexOf(c, i + 1);
                if (end == -1)
                    throw new IllegalArgumentException("Unterminated string");
                tokens.add(text.substring(i, end + 1));
                i = end + 1;
            } else if (c == '(' || c == ')') {
                tokens.add(String.valueOf(c));
                i++;
            } else if (isOperatorChar(c)) {
                int start = i;
                while (i < length && isOperatorChar(text.charAt(i)))
                    i++;
                tokens.add(text.substring(start, i));
            } else {
                // A word runs until a space, an operator character, a parenthesis or a quote, so
                // "a.Name" and "-5" are single words.
                int start = i;
                while (i < length && !PatternUtils.isCrLfTabOrSpace(text.charAt(i)) && !isOperatorChar(text.charAt(i))
                        && "()\"'".indexOf(text.charAt(i)) == -1)
                    i++;
                tokens.add(text.substring(start, i));
            }
        }
        return tokens;
    }

    private static boolean isOperatorChar(char c) {
        return "=!<>&|".indexOf(c) != -1;
    }

    private String peek() {
        return m_Pos < m_Tokens.size() ? m_Tokens.get(m_Pos) : null;
    }

    private String next() {
        if (m_Pos >= m_Tokens.size())
            throw new IllegalArgumentException("Unexpected end");
        return m_Tokens.get(m_Pos++);
    }

    /**
     * Precedence, loosest first: or, and, not. Right recursion makes "a or b or c" into a or (b or
     * c), which gives the same result.
     */
    private Node parseOr() {
        final Node left = parseAnd();
        if ("or".equals(peek()) || "||".equals(peek())) {
            next();
            final Node right = parseOr();
            return new Node() {
                public boolean matches() {
                    return left.matches() || right.matches();
                }
            };
        }
        return left;
    }

    private Node parseAnd() {
        final Node left = parseNot();
        if ("and".equals(peek()) || "&&".equals(peek())) {
            next();
            final Node right = parseAnd();
            return new Node() {
                public boolean matches() {
                    return left.matches() && right.matches();
                }
            };
        }
        return left;
    }

    private Node parseNot() {
        // "!" must stand alone: "!!a" tokenizes as "!!", which is not accepted as an operand; "!
        // !a" works.
        if ("not".equals(peek()) || "!".equals(peek())) {
            next();
            final Node operand = parseNot();
            return new Node() {
                public boolean matches() {
                    return !operand.matches();
                }
            };
        }
        if ("(".equals(peek())) {
            next();
            Node inner = parseOr();
            if (!")".equals(next()))
                throw new IllegalArgumentException("Missing )");
            return inner;
        }
        return parseComparison();
    }

    private Node parseComparison() {
        final String left = parseOperand();
        final String op = peek();
        // With no comparison after it the operand stands alone. "&&" and "||" start with operator
        // characters but belong to parseAnd and parseOr.
        if (op == null || !isOperatorChar(op.charAt(0)) || op.equals("&&") || op.equals("||"))
            return new Node() {
                public boolean matches() {
                    return evaluate(left).asBoolean();
                }
            };
        if (!op.equals("==") && !op.equals("!=") && !op.equals("<") && !op.equals("<=") && !op.equals(">") && !op.equals(">="))
            throw new IllegalArgumentException("Unknown operator " + op);
        next();
        final String right = parseOperand();
        return new Node() {
            public boolean matches() {
                int result = compare(evaluate(left), evaluate(right));
                if (op.equals("=="))
                    return result == 0;
                if (op.equals("!="))
                    return result != 0;
                if (op.equals("<"))
                    return result < 0;
                if (op.equals("<="))
                    return result <= 0;
                if (op.equals(">"))
                    return result > 0;
                return result >= 0;
            }
        };
    }

    private String parseOperand() {
        String token = next();
        char c = token.charAt(0);
        // Keywords and punctuation cannot be operands, so a variable named "and", "or" or "not"
        // cannot be referenced.
        if (c == '(' || c == ')' || isOperatorChar(c) || token.equals("and") || token.equals("or") || token.equals("not"))
            throw new IllegalArgumentException("Operand expected, found " + token);
        return token;
    }

    private MemoryBuffer evaluate(String operand) {
        MemoryBuffer value = new MemoryBuffer();
        // Tokens are never empty. A leading digit or '-' is taken literally, so "-x" is the text
        // "-x", not a variable. Unknown names leave the buffer empty.
        char c = operand.charAt(0);
        if (c == '"' || c == '\'')
            value.append(operand.substring(1, operand.length() - 1));
        else if (PatternUtils.IsDigit(c) || c == '-')
            value.append(operand);
        else if (m_Resolver.hasVariable(operand))
            m_Resolver.resolveVariable(operand, value);
        return value;
    }

    private static int compare(MemoryBuffer left, MemoryBuffer right) {
        // Numeric only when both sides are integers: 10 > 9, but "10" < "9a" because the
        // comparison is textual.
        if (left.isInteger() && right.isInteger())
            return Integer.compare(left.asInteger(), right.asInteger());
        return left.toString().compareTo(right.toString());
    }
}
