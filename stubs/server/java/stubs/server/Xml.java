/*
 * Part of the local transit server (stubs/server): a small XML writer for its answers.
 */
package stubs.server;

final class Xml {
    private final StringBuilder sb = new StringBuilder();

    Xml(String encoding) {
        sb.append("<?xml version=\"1.0\" encoding=\"").append(encoding).append("\"?>");
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private Xml start(String name, Object... attrs) {
        sb.append('<').append(name);
        for (int i = 0; i + 1 < attrs.length; i += 2) {
            if (attrs[i + 1] != null)
                sb.append(' ').append(attrs[i]).append("=\"").append(escape(String.valueOf(attrs[i + 1]))).append('"');
        }
        return this;
    }

    /** An element with children to follow; attributes as name, value pairs (null values left out). */
    Xml open(String name, Object... attrs) {
        start(name, attrs).sb.append('>');
        return this;
    }

    Xml close(String name) {
        sb.append("</").append(name).append('>');
        return this;
    }

    Xml leaf(String name, Object... attrs) {
        start(name, attrs).sb.append("/>");
        return this;
    }

    Xml text(String name, String text, Object... attrs) {
        start(name, attrs).sb.append('>').append(escape(text)).append("</").append(name).append('>');
        return this;
    }

    @Override
    public String toString() {
        return sb.toString();
    }
}
