package app.dispatch;

import app.text.JsonObject;

/**
 * Describes one fragment of a payload sent in pieces: the assembler it goes to, the payload's length,
 * the number of fragments, and this fragment's index and offset. The fields are public and mutable.
 * The no-arg constructor leaves assemblerId null, so assemblerId must be set before toJson or
 * toString is called.
 */
public final class FragmentDescriptor {
    public AssemblerId assemblerId;
    public long totalLength = 0;
    public long fragmentCount = 0;
    public long index = 0;
    public long offset = 0;

    public FragmentDescriptor() {

    }

    public FragmentDescriptor(final AssemblerId assemblerId, final long totalLength, final long fragmentCount, final long index, final long offset) {
        this.assemblerId = assemblerId;
        this.totalLength = totalLength;
        this.fragmentCount = fragmentCount;
        this.index = index;
        this.offset = offset;
    }

    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        // The single-letter keys are e for the assembler, a for the payload length, b for the
        // number of fragments, c for this fragment's index and d for its offset.
        json.put("e", assemblerId.toString());
        json.put("a", totalLength);
        json.put("b", fragmentCount);
        json.put("c", index);
        json.put("d", offset);
        return json;

    }

    public static FragmentDescriptor fromJson(JsonObject json) {
        return new FragmentDescriptor(AssemblerId.parse(json.getString("e")), json.getLong("a"), json.getLong("b"),
                json.getLong("c"), json.getLong("d"));
    }

    @Override
    public String toString() {
        return toJson().toString(0);
    }
}
