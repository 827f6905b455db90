package app.message2;

/**
 * Rating is a simple indicator as to the potential content of a message.
 *
 *
 */
public enum Rating {
   /**
    * Declaration order runs from least to most restricted, and isRatingAllowed depends on it.
    */
   U, G, PG, PG13, R, NC17;

   /**
    * True if the first rating is less than the second rating.
    *
    * @param rating the rating that should be compared
    * @param other  the rating that should be compared to rating
    * @return true if other is a higher rating than rating
    */
   public static boolean isRatingAllowed(Rating rating, Rating other) {
      // Returns true only when other is strictly later in the declared order. For example, (PG, R)
      // is true and (PG, PG) is false. A null rating throws NullPointerException.
      switch (rating) {
         case U:
            return other != U;
         case G: {
            switch (other) {
               case U:
               case G:
                  return false;
               default:
                  return true;
            }
         }
         case PG: {
            switch (other) {
               case U:
               case G:
               case PG:
                  return false;
               default:
                  return true;
            }
         }
         case PG13: {
            switch (other) {
               case U:
               case G:
               case PG:
               case PG13:
                  return false;
               default:
                  return true;
            }
         }
         case R: {
            switch (other) {
               case U:
               case G:
               case PG:
               case PG13:
               case R:
                  return false;
               default:
                  return true;
            }
         }
         // NC17 is the last rating, so nothing ranks above it.
         default:
            return false;
      }
   }
}
