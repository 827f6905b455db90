/*
 * Text node that keeps its raw text and decides at construction whether it is blank. To decide, it
 * rebuilds the text with character references resolved or escaped through the entity table. It
 * then turns non-breaking spaces into spaces and trims; the node is blank only if nothing remains,
 * or if the text is null. The rebuilt string is thrown away, so getText and toString return the
 * raw text.
 */
package app.html;

public class TextNode extends Node {
    public final boolean blank;
    public final String text;

    public TextNode(String text) {
        this.text = text;
        boolean z = true;
        if (text != null) {
            String s = text.toString();
            if (s != null) {
                // Resolve entities to decide whether the text is blank
                int len = s.length();
                StringBuilder b = new StringBuilder(len);
                for (int i = 0; i < len; i++) {
                    char c = s.charAt(i);
                    if (c == '&') {
                        // Numeric reference: skip the ampersand and hash, then collect the code
                        // digits; readCode returns the index the loop continues from.
                        if (i < len - 1 && s.charAt(i + 1) == '#') {
                            i += 2;
                            StringBuilder code = new StringBuilder();
                            i = Patterns.readCode(s, i, true, code);
                            if (code.length() > 0) {
                                try {
                                    int codePoint;
                                    // Only a lower-case x selects hex. If the collected code is
                                    // x41, the digits 41 parse in base 16 to 65; an upper-case X
                                    // goes to the decimal branch, fails and lands in the catch.
                                    if (code.substring(0, 1).equals("x")) {
                                        codePoint = Integer.parseInt(code.substring(1), 16);
                                    } else {
                                        codePoint = Integer.parseInt(code.toString());
                                    }
                                    // toChars throws IllegalArgumentException for a code point
                                    // above the Unicode range, as parseInt does
                                    // (NumberFormatException) for code x alone; both end in the
                                    // catch.
                                    char[] chars = Character.toChars(codePoint);
                                    Entity entity = Entities.INSTANCE.byCode(codePoint);
                                    // A code of zero is never resolved; the ampersand is escaped
                                    // instead.
                                    if (chars.length == 1 && chars[0] == '\0') {
                                        b.append("&amp;");
                                    } else if (entity != null) {
                                        b.append(entity.escaped);
                                    } else if (!Patterns.ALLOWED_CHARS.matcher(new String(chars)).find()) {
                                        b.append("&#");
                                        b.append(code);
                                        b.append(";");
                                    } else {
                                        b.append(String.valueOf(chars));
                                    }
                                } catch (IllegalArgumentException e) {
                                    b.append("&amp;#");
                                    b.append(code);
                                    b.append(";");
                                }
                            } else {
                                b.append("&amp;");
                            }
                        } else {
                            // Named reference: looks up the text starting at the ampersand, up to
                            // ten characters or the end of the string.
                            Entity crossRef = Entities.INSTANCE.byName(s.substring(i, Math.min(10, len - i) + i));
                            if (crossRef != null) {
                                b.append(crossRef.escaped);
                                // On a match, the index skips the name's length plus one, and the
                                // loop's own increment adds one more.
                                i += crossRef.name.length() + 1;
                            } else {
                                b.append("&amp;");
                            }
                        }
                    } else {
                        // Plain characters with an entry in the table are replaced by its escaped
                        // form.
                        Entity crossRef = Entities.INSTANCE.byCode(c);
                        if (crossRef != null) {
                            b.append(crossRef.escaped);
                        } else {
                            b.append(c);
                        }
                    }
                }
                s = b.toString();
            } else {
                s = null;
            }
            // Character 160 is the non-breaking space; it is turned into a normal space so that
            // trim removes it.
            if (s.replace((char) 160, ' ').trim().length() != 0) {
                z = false;
            }
        }
        this.blank = z;
    }

    public String getText() {
        return this.text;
    }

    @Override
    public String toString() {
        return getText();
    }
}
