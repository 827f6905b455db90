package app.projection;

/**
 * The order of a lookup's page of posts. LookupService and ThreadNode switch on the ordinals: each
 * pair reads one index, the even member ascending and the odd one descending (0-1 by date, 2-3 by
 * rank, 4-5 by title).
 */
public enum SortOrder {
    oldToNew, newToOld, coldToHot, hotToCold, aToZ, zToA
}
