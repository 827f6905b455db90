package app.dispatch;

import static org.junit.Assert.assertEquals;

import app.text.JsonObject;
import org.junit.Test;

public class FragmentDescriptorTest {

    @Test
    public void fragmentDescriptorSurvivesTheWireAndSizesTheAssembler() {
        AssemblerId assembler = new AssemblerId();
        FragmentDescriptor sent = new FragmentDescriptor(assembler, 2_000_001L, 3L, 1L, 666_667L);

        FragmentDescriptor read = FragmentDescriptor.fromJson(new JsonObject(sent.toString()));

        assertEquals(assembler, read.assemblerId);
        assertEquals(3L, read.fragmentCount);
        assertEquals(1L, read.index);
        assertEquals(666_667L, read.offset);
        assertEquals(2_000_001, new ReadBuffer(new TransactionId(), read).buffer.length);
    }
}
