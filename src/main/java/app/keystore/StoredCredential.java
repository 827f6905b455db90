/*
 * Holds an endpoint id with two strings, which RecoveryTask fills with a key vault file hash and a
 * recovery code. Instances compare by value.
 */
package app.keystore;

import app.endpoint.EndpointID;

/**
 * An endpoint id stored together with a file hash and a recovery code.
 */
public final class StoredCredential {

        public EndpointID key;
        public String alias;
        public String digest;

        public StoredCredential(
                EndpointID key,
                String alias,
                String digest) {
            this.key = key;
            this.alias = alias;
            this.digest = digest;
        }

        /**
         * Leaves all three fields null. Two null fields count as equal because equals uses
         * Objects.equals.
         */
        public StoredCredential() {}

        @Override
        public boolean equals(Object o1) {
            if (this == o1)
                return true;
            if (o1 == null)
                return false;
            final Class<?> type = o1.getClass();
            if (StoredCredential.class != type)
                return false;
            StoredCredential other = (StoredCredential) o1;
            if (!java.util.Objects.equals(this.alias, other.alias))
                return false;
            if (!java.util.Objects.equals(this.key, other.key))
                return false;
            return java.util.Objects.equals(this.digest, other.digest);
        }

        @Override
        public int hashCode() {
            int hash = 5;
            return 79 * hash + java.util.Objects.hashCode(this.key);
        }


    }
