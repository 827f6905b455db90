/*
 * Sanitizing configuration that also passes validation reports on to registered listeners. The
 * constructor leaves the allowed-tag set holding just the default validation tag and the
 * allowed-node set and attribute map empty. It also sets the self name and the default policy,
 * creates an empty listener list and marks the policy closed. Each report method forwards its
 * arguments to every listener in list order, so a report made before any listener is added is
 * dropped.
 */
package app.html;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import sg.DefaultValidationTag;
import sg.ValidationTag;
import app.validation.ValidationErrorType;
import app.validation.ValidationReporter;

public class SanitizerPolicy implements ValidationReporter {
    public AttributeMap attributes = new AttributeMap();
    public String attributeSeparator = "=";
    public boolean allowEntities = true;
    public boolean allowStyles = true;
    public boolean encodeNonAscii = true;
    public String selfName;
    /**
     * Listeners are called in order, and one that throws stops the loop, so later listeners miss
     * that report.
     */
    public List<ValidationReporter> listeners;
    public boolean closed;
    public boolean stripComments = true;
    public List<String> rawTextTags;
    public int maxDepth = 3;
    public boolean allowUnknownTags = true;
    public Set<ValidationTag> allowedTags = new HashSet();
    public Set<ValidationTag> allowedNodes = new HashSet();
    public Policy defaultPolicy;

    public SanitizerPolicy() {
        allowedTags.clear();
        allowedTags.add(DefaultValidationTag.INSTANCE);
        allowedNodes.clear();
        selfName = "self";
        attributes.attributes.clear();
        allowedTags.clear();
        allowedTags.add(DefaultValidationTag.INSTANCE);
        defaultPolicy = Policies.DEFAULT;
        listeners = new ArrayList<>();
        closed = true;
        // Arrays.asList gives a fixed-size list, so adding a raw-text tag later throws
        // UnsupportedOperationException; the list holds script and style.
        rawTextTags = Arrays.asList("script,style".toLowerCase().split(","));
    }

    @Override
    public void reportError(ValidationTag tag, Element node) {
        Iterator<ValidationReporter> it = listeners.iterator();
        while (it.hasNext()) {
            it.next().reportError(tag, node);
        }
    }

    @Override
    public void reportTagIssue(boolean require, Element element, ValidationErrorType type) {
        Iterator<ValidationReporter> it = listeners.iterator();
        while (it.hasNext()) {
            it.next().reportTagIssue(require, element, type);
        }
    }

    @Override
    public void reportTagWarning(boolean require, Element element, ValidationErrorType type) {
        Iterator<ValidationReporter> it = listeners.iterator();
        while (it.hasNext()) {
            it.next().reportTagWarning(require, element, type);
        }
    }
}
