package app.keystore;

import app.text.JsonObject;

/**
 * Password settings stored as a document.
 *
 */
public class PasswordSettings {

        public long maxLength;
        public long minLength;
        public boolean hasSymbol, hasDigit;
        public String phrase;

        /**
         * Default constructor, phrase empty
         */
        public PasswordSettings() {
            this.phrase = "";
        }

        /**
         * Create a document holding the settings.
         * @return the settings document
         *
         */
        public JsonObject toDocument() {
            JsonObject doc = new JsonObject();
            doc.put("a", this.hasSymbol ? Boolean.TRUE : Boolean.FALSE);
            doc.put("b", this.phrase);
            doc.put("c", this.hasDigit ? Boolean.TRUE : Boolean.FALSE);
            doc.put("d", this.minLength);
            doc.put("e", this.maxLength);
            return doc;
        }

        /**
         * equals helper
         *
         * @param o the object
         * @return object determination as true
         *
         */
        @Override
        public boolean equals(Object o) {
            if (this == o)
                return true;
            if (o == null)
                return false;
            final Class<?> type = o.getClass();
            if (PasswordSettings.class != type)
                return false;
            PasswordSettings settings = (PasswordSettings) o;
            if (this.hasSymbol != settings.hasSymbol)
                return false;
            if (this.hasDigit != settings.hasDigit)
                return false;
            if (this.minLength != settings.minLength)
                return false;
            if (this.maxLength != settings.maxLength)
                return false;
            return java.util.Objects.equals(this.phrase, settings.phrase);
        }

        /**
         * hash code helper
         *
         * @return the hash code
         *
         */
        @Override
        public int hashCode() {
            int hash = 7;
            hash = 59 * hash + (this.hasSymbol ? 1 : 0);
            hash = 59 * hash + java.util.Objects.hashCode(this.phrase);
            hash = 59 * hash + (this.hasDigit ? 1 : 0);
            hash = 59 * hash + (int) (this.minLength ^ (this.minLength >>> 32));
            hash = 59 * hash + (int) (this.maxLength ^ (this.maxLength >>> 32));
            return hash;
        }

        /**
         * Provide the to string for this settings object.
         * @return its JSON string of the doc
         */
        @Override
        public String toString() {
            return toDocument().toJsonString(4);
        }
    }
