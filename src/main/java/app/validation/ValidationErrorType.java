/*
 * Kinds of tag validation problem that a ValidationReporter receives with each issue or warning.
 */
package app.validation;

public enum ValidationErrorType {
    FatalTagMissing,
    NotAllowedTag,
    RequiredParentMissing,
    UnclosedTag,
    UniqueTagDuplicated,
    Deprecated,
    UnpermittedChild,
    Unknown;

    ValidationErrorType() {
    }
}
