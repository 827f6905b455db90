package app.validation;

import app.html.Element2;

import sg.ValidationTag;

public interface ValidationReporter {
    void reportError(ValidationTag tag, Element2 element);

    /**
     * The issue and warning variants take identical arguments and differ only by method.
     */
    void reportTagIssue(boolean critical, Element2 element,
                        ValidationErrorType type);

    void reportTagWarning(boolean critical, Element2 element,
                          ValidationErrorType type);
}
