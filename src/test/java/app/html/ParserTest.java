package app.html;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;
import org.junit.Test;

public class ParserTest {
    @Test
    public void titleTextComesOutOfTagsCommentsAndNesting() throws Exception {
        Element root = new Parser().parse(new StringReader("<b>Hello</b> <i class=\"x\">dear <u>friend</u></i><!-- note --><br>!"), new ParserState());
        assertEquals("Hello dear friend!", root.getContent().toString());
        Element italic = (Element) root.children.get(2);
        assertEquals("i", italic.name);
        assertEquals("x", italic.attributes.get("class"));
        assertTrue(root.children.get(3) instanceof CommentNode);
    }

    @Test
    public void unmatchedEndTagsAreDroppedAndOpenTagsCloseAtTheEnd() throws Exception {
        Element root = new Parser().parse(new StringReader("a</p>b<div>c"), new ParserState());
        assertEquals("abc", root.getContent().toString());
        assertEquals(3, root.children.size());
    }

    @Test
    public void textOfOnlySpacesOrNoBreakSpacesIsBlank() {
        assertTrue(new TextNode(" &nbsp; \u00a0").blank);
        assertTrue(new TextNode(null).blank);
        assertFalse(new TextNode("&#65;").blank);
        assertFalse(new TextNode("&amp;").blank);
    }
}
