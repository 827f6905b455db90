package app.keystore;

import java.util.Map;
import java.util.function.Consumer;

/**
 * Puts each accepted key into the map with a fixed value. */
    public final class MapPutConsumer implements Consumer<String> {
        public final Map map;
        public final int value;

        public MapPutConsumer(Map id, int value) {
            this.map = id;
            this.value = value;
        }

        @Override
        public void accept(String t) {
            Integer id = (Integer) map.put(t, this.value);
        }
    }
