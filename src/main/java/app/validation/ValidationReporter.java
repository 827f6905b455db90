/*
 * Receives validation results: errors tied to a ValidationTag, and issues or warnings with a
 * criticality flag and type.
 */
package app.validation;

import app.html.Element;

import sg.ValidationTag;

public interface ValidationReporter {
    void reportError(ValidationTag tag, Element element);

    void reportTagIssue(boolean critical, Element element,
                        ValidationErrorType type);

    void reportTagWarning(boolean critical, Element element,
                          ValidationErrorType type);
}
