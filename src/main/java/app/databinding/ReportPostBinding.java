/*
 * Connects a PostReportViewModel to a report form, made of a reason dropdown, a details field,
 * three checkboxes and a submit button, in both directions. Toward the views, setPostItem() or a
 * LiveData change sets dirty bits under the lock and requests a rebind. executeBindings() then
 * takes the bits into a local copy, re-reads and re-registers only the dirty fields, and writes
 * the matching views. Toward the model, five InverseBindingListeners are attached on the
 * full-rebind pass and copy text and checked states back into the model's MutableLiveData.
 */
package app.databinding;

import android.content.res.Resources;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import io.society.R;
import io.society.ui.communities.post.viewmodels.items.PostReportViewModel;

/**
 * Binds a PostReportViewModel to the report-post layout. Seven LiveData fields are observed under
 * local ids 0-6. A change sets that field's dirty bit, and executeBindings() then pushes only the affected
 * values into the views.
 */
public class ReportPostBinding extends PostCreationBinding {

    /**
     * Maps the ids of views that are exposed but not bound to slots 7-14 of the mapBindings array;
     * slots 0-6 hold the tagged, bound views.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.tilReportReason, 7);
        sViewsWithIds.put(R.id.tilReportDetails, 8);
        sViewsWithIds.put(R.id.vWhatCanIDoBorder, 9);
        sViewsWithIds.put(R.id.tvWhatCanIDo, 10);
        sViewsWithIds.put(R.id.rgWhatCanIDo, 11);
        sViewsWithIds.put(R.id.vUserAgreementBorder, 12);
        sViewsWithIds.put(R.id.ivReportCheck, 13);
        sViewsWithIds.put(R.id.tvReportCheck, 14);
    }

    // views
    @NonNull
    public final android.widget.CheckBox firstCheckBox;
    /**
     * Declared here rather than in the superclass; the constructor fills this field and
     * firstCheckBox from slots 4 and 3.
     */
    @NonNull
    public final android.widget.CheckBox secondCheckBox;

    /**
     * Two-way path: when reasonDropdown changes, its string goes to setValue() of the view model's reason
     * label field. Nothing is written while postItem or that field is null.
     */
    @Nullable
    public InverseBindingListener reasonTextListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            String textValue = TextViewBindingAdapter.getTextString(reasonDropdown);

            // postItem is read once into a local, so both null checks and the write use the same
            // object even if setPostItem() runs in between.
            PostReportViewModel viewModel = postItem;
            if ((viewModel != null)) {
                MutableLiveData<String> value= viewModel.getReasonLabel();
                if (value != null) {
                    value.setValue(textValue);
                }
            }
        }
    };
    /**
     * Writes anonymousCheck's checked state to the isUserAgreed() field. It is skipped while
     * postItem or the field is null.
     */
    @Nullable
    public InverseBindingListener agreeChangeListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            boolean checkValue = anonymousCheck.isChecked();

            PostReportViewModel viewModel = postItem;
            if ((viewModel != null)) {
                MutableLiveData<Boolean> value= viewModel.isUserAgreed();
                if (value != null) {
                    value.setValue(checkValue);
                }
            }
        }
    };
    /**
     * Writes firstCheckBox's checked state into isSubmitEnabled(), the field that bit 2 reads back
     * into this same box; the write is skipped while postItem or the field is null.
     */
    @Nullable
    public InverseBindingListener firstCheckListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            boolean checkValue = firstCheckBox.isChecked();

            PostReportViewModel viewModel = postItem;
            if ((viewModel != null)) {
                MutableLiveData<Boolean> value= viewModel.isSubmitEnabled();
                if (value != null) {
                    value.setValue(checkValue);
                }
            }
        }
    };
    /**
     * Writes secondCheckBox's checked state into isAgreementRequired(), which bit 5 reads back
     * into the same box, and does nothing while postItem or the field is null.
     */
    @Nullable
    public InverseBindingListener secondCheckListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            boolean checkValue = secondCheckBox.isChecked();

            PostReportViewModel viewModel = postItem;
            if ((viewModel != null)) {
                MutableLiveData<Boolean> value= viewModel.isAgreementRequired();
                if (value != null) {
                    value.setValue(checkValue);
                }
            }
        }
    };
    /**
     * Copies detailsInput's text into getDetailsHint(). That write sets bit 0 again, and the
     * rebind's TextViewBindingAdapter.setText leaves the view alone when the text already matches,
     * so the round trip settles.
     */
    @Nullable
    public InverseBindingListener detailsTextListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            String textValue = TextViewBindingAdapter.getTextString(detailsInput);

            PostReportViewModel viewModel = postItem;
            if ((viewModel != null)) {
                MutableLiveData<String> value= viewModel.getDetailsHint();
                if (value != null) {
                    value.setValue(textValue);
                }
            }
        }
    };

    /**
     * Created lazily and reused across rebinds, and only once a non-null postItem has been bound.
     * executeBindings() repoints its viewModel at each new postItem.
     */
    public ReportClickHandler reportClickListener;
    // bits 0-6: observed LiveData fields, bit 7: postItem, bit 8: full rebind
    public long dirtyFlags = -1;

    /**
     * mapBindings scans root into a 15-slot array, filling 0-6 from the layout's binding tags and
     * 7-14 through sViewsWithIds.
     */
    public ReportPostBinding(DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 15, null, sViewsWithIds));
    }

    private ReportPostBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 7 passed here is the count of observed fields and matches local ids 0-6 used by
        // updateLiveDataRegistration. The casts must follow the superclass constructor's parameter
        // order.
        super(bindingComponent, root, 7
                , (android.widget.AutoCompleteTextView) bindings[1]
                , (android.widget.Button) bindings[6]
                , (android.widget.CheckBox) bindings[5]
                , (android.widget.ImageView) bindings[13]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
                , (android.widget.LinearLayout) bindings[11]
                , (com.google.android.material.textfield.TextInputEditText) bindings[2]
                , (com.google.android.material.textfield.TextInputLayout) bindings[8]
                , (com.google.android.material.textfield.TextInputLayout) bindings[7]
                , (android.widget.TextView) bindings[14]
                , (android.widget.TextView) bindings[10]
                , (android.view.View) bindings[12]
                , (android.view.View) bindings[9]
        );
        // These tags were needed only to locate views during mapBindings and are cleared once the
        // references are held.
        this.reasonDropdown.setTag(null);
        this.submitButton.setTag(null);
        this.anonymousCheck.setTag(null);
        this.firstCheckBox = (android.widget.CheckBox) bindings[3];
        this.firstCheckBox.setTag(null);
        this.secondCheckBox = (android.widget.CheckBox) bindings[4];
        this.secondCheckBox.setTag(null);
        this.detailsLayout.setTag(null);
        this.detailsInput.setTag(null);
        // Lets the binding be looked up again from its root view through the standard dataBinding
        // tag.
        root.setTag(R.id.dataBinding, this);
        // Replaces the initial -1 with bit 8, so the first pass binds every view and attaches the
        // listeners.
        invalidateAll();
    }

    @Override
    public void executeBindings() {
        // The flags are copied and zeroed under the lock, so a change arriving during this pass
        // sets fresh bits and schedules another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        java.lang.String viewModelDsc2 = null;
        boolean viewModelDb2 = false;
        int viewModelDinteger = 0;
        java.lang.String stringJavaString = null;
        java.lang.String submitTextString = null;
        // Every value below comes from this one snapshot, and a null postItem leaves each value at
        // its default of null, 0 or false.
        PostReportViewModel viewModel = postItem;
        boolean viewModelDb1 = false;
        boolean viewModelDb = false;
        boolean viewModelDb3 = false;
        ReportClickHandler javaOnClickListenerInvokeStringJa = null;
        MutableLiveData<String> newValInvokeP = null;
        LiveData<Integer> newValInvokeP2 = null;
        MutableLiveData<Boolean> newValInvokeP3 = null;
        LiveData<Boolean> newValInvokeP4 = null;
        MutableLiveData<String> newValInvokeP5 = null;
        MutableLiveData<Boolean> newValInvokeP6 = null;
        MutableLiveData<Boolean> newValInvokeP7 = null;

        // 0x1ff covers bits 0-8. Every later mask lies inside it, so with none of those bits set
        // the whole pass does nothing.
        if ((dirtyFlags & 0x1ffL) != 0) {


            // 0x180 means bit 7 or bit 8, because the click handler depends only on which postItem
            // is bound. With a null postItem the local stays null and the button's click listener
            // is cleared.
            if ((dirtyFlags & 0x180L) != 0) {

                    // read postItem::onSubmitClicked
                    if (viewModel != null) {
                        if (reportClickListener == null) {
                            reportClickListener = new ReportClickHandler();
                        }
                        javaOnClickListenerInvokeStringJa = reportClickListener;
                        javaOnClickListenerInvokeStringJa.viewModel = viewModel;
                    }
            }
            // Each field block tests its own bit plus bits 7 and 8. For example, 0x181 runs when
            // the details hint changed (bit 0), postItem changed (bit 7) or everything was
            // invalidated (bit 8).
            if ((dirtyFlags & 0x181L) != 0) {

                    // read postItem.getDetailsHint()
                    newValInvokeP5 = null;
                    if (viewModel != null) {
                        newValInvokeP5 = viewModel.getDetailsHint();
                    }
                    // Re-registering under id 0 moves the observer to the new LiveData, or drops
                    // it on null, so an old postItem's field no longer sets bit 0.
                    updateLiveDataRegistration(0, newValInvokeP5);

                    stringJavaString = newValInvokeP5 != null ? newValInvokeP5.getValue() : null;
            }
            if ((dirtyFlags & 0x182L) != 0) {

                    // read postItem.getReasonIndex()
                    newValInvokeP2 = null;
                    if (viewModel != null) {
                        newValInvokeP2 = viewModel.getReasonIndex();
                    }
                    updateLiveDataRegistration(1, newValInvokeP2);


                    Integer integerJavaInteger = newValInvokeP2 != null ? newValInvokeP2.getValue() : null;
                    // safeUnbox turns a null Integer into 0, so an unset index binds as 0.
                    viewModelDinteger = safeUnbox(integerJavaInteger);
            }
            if ((dirtyFlags & 0x184L) != 0) {

                    // read postItem.isSubmitEnabled()
                    newValInvokeP3 = null;
                    if (viewModel != null) {
                        newValInvokeP3 = viewModel.isSubmitEnabled();
                    }
                    updateLiveDataRegistration(2, newValInvokeP3);


                    Boolean booleanJavaBoolean = newValInvokeP3 != null ? newValInvokeP3.getValue() : null;
                    viewModelDb1 = safeUnbox(booleanJavaBoolean);
            }
            if ((dirtyFlags & 0x188L) != 0) {

                    // read postItem.isProcessing()
                    newValInvokeP4 = null;
                    if (viewModel != null) {
                        newValInvokeP4 = viewModel.isProcessing();
                    }
                    updateLiveDataRegistration(3, newValInvokeP4);


                    Boolean booleanJavaBoolean5 = newValInvokeP4 != null ? newValInvokeP4.getValue() : null;
                    viewModelDb = safeUnbox(booleanJavaBoolean5);
                if((dirtyFlags & 0x188L) != 0) {
                    if(viewModelDb) {
                            dirtyFlags |= 0x400L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                    }
                }
                // The label follows isProcessing(): true shows R.string.confirm, and false or null
                // shows R.string.file_report. For example, a null value unboxes to false and gives
                // the file_report text.
                Resources resources = this.submitButton.getResources();
                if (viewModelDb) {
                    submitTextString = resources.getString(R.string.confirm);
                } else {
                    submitTextString = resources.getString(R.string.file_report);
                }
            }
            if ((dirtyFlags & 0x190L) != 0) {

                    // read postItem.getReasonLabel()
                    newValInvokeP = null;
                    if (viewModel != null) {
                        newValInvokeP = viewModel.getReasonLabel();
                    }
                    updateLiveDataRegistration(4, newValInvokeP);

                    viewModelDsc2 = newValInvokeP != null ? newValInvokeP.getValue() : null;
            }
            if ((dirtyFlags & 0x1a0L) != 0) {

                    // read postItem.isAgreementRequired()
                    newValInvokeP6 = null;
                    if (viewModel != null) {
                        newValInvokeP6 = viewModel.isAgreementRequired();
                    }
                    updateLiveDataRegistration(5, newValInvokeP6);


                    Boolean booleanJavaBoolean1 = newValInvokeP6 != null ? newValInvokeP6.getValue() : null;
                    viewModelDb2 = safeUnbox(booleanJavaBoolean1);
            }
            if ((dirtyFlags & 0x1c0L) != 0) {

                    // read postItem.isUserAgreed()
                    newValInvokeP7 = null;
                    if (viewModel != null) {
                        newValInvokeP7 = viewModel.isUserAgreed();
                    }
                    updateLiveDataRegistration(6, newValInvokeP7);


                    Boolean booleanJavaBoolean3 = newValInvokeP7 != null ? newValInvokeP7.getValue() : null;
                    viewModelDb3 = safeUnbox(booleanJavaBoolean3);
            }
        }
        // Views are written only after all reads, and each write of a model value uses the same
        // mask as the read that produced it, so a view changes only when its source was refreshed.
        if ((dirtyFlags & 0x190L) != 0) {

            TextViewBindingAdapter.setText(this.reasonDropdown, viewModelDsc2);
        }
        // Listeners are attached only on bit 8. They read postItem when an event fires, so binding
        // a new postItem needs no reattachment.
        if ((dirtyFlags & 0x100L) != 0) {

            // With null before, on and after callbacks, only the inverse listener remains, and it
            // fires on each text change.
            TextViewBindingAdapter.setTextWatcher(this.reasonDropdown, null, null, null, reasonTextListener);
            CompoundButtonBindingAdapter.setListeners(this.anonymousCheck, null, agreeChangeListener);
            CompoundButtonBindingAdapter.setListeners(this.firstCheckBox, null, firstCheckListener);
            CompoundButtonBindingAdapter.setListeners(this.secondCheckBox, null, secondCheckListener);
            TextViewBindingAdapter.setTextWatcher(this.detailsInput, null, null, null, detailsTextListener);
        }
        if ((dirtyFlags & 0x188L) != 0) {

            this.submitButton.setText(submitTextString);
        }
        if ((dirtyFlags & 0x180L) != 0) {

            this.submitButton.setOnClickListener(javaOnClickListenerInvokeStringJa);
        }
        if ((dirtyFlags & 0x1c0L) != 0) {

            CompoundButtonBindingAdapter.setChecked(this.anonymousCheck, viewModelDb3);
        }
        if ((dirtyFlags & 0x182L) != 0) {

            // The reason index is passed as a string resource id for the box's text.
            this.firstCheckBox.setText(viewModelDinteger);
        }
        if ((dirtyFlags & 0x184L) != 0) {

            CompoundButtonBindingAdapter.setChecked(this.firstCheckBox, viewModelDb1);
        }
        if ((dirtyFlags & 0x1a0L) != 0) {

            CompoundButtonBindingAdapter.setChecked(this.secondCheckBox, viewModelDb2);
        }
        if ((dirtyFlags & 0x181L) != 0) {

            TextViewBindingAdapter.setText(this.detailsInput, stringJavaString);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        // True from construction until a pass clears the flags, and true again whenever a field
        // change, setPostItem() or invalidateAll() sets a bit.
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Bit 8 alone satisfies every 0x1xx mask in executeBindings(), so the next pass refreshes all views and
     * attaches the listeners.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x100L;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        boolean childInvalidate = false;
        // Local ids follow the registration order in executeBindings(): 0 details hint, 1 reason
        // index, 2 submit enabled, 3 processing, 4 reason label, 5 agreement required, 6 user
        // agreed. Any other id returns false.
        switch (localFieldId) {
            case 0 :
                childInvalidate = onFieldChangeInternal(localFieldId, (MutableLiveData) object, fieldId);
                break;
            case 1 :
                childInvalidate = onFieldChangeInternal1(localFieldId, (MutableLiveData) object, fieldId);
                break;
            case 2 :
                childInvalidate = onFieldChangeInternalAt9(localFieldId, (MutableLiveData) object, fieldId);
                break;
            case 3 :
                childInvalidate = onFieldChangeInternalAt20(localFieldId, (MutableLiveData) object, fieldId);
                break;
            case 4 :
                childInvalidate = onFieldChangeInternalAt21(localFieldId, (MutableLiveData) object, fieldId);
                break;
            case 5 :
                childInvalidate = onFieldChangeInternalAt22(localFieldId, (MutableLiveData) object, fieldId);
                break;
            case 6 :
                childInvalidate = onFieldChangeInternalAt30(localFieldId, (MutableLiveData) object, fieldId);
                break;
        }
        return childInvalidate;
    }

    private boolean onFieldChangeInternal(int localFieldId, Object object, int fieldId) {
        // For a LiveData observer, fieldId 0 signals a new value. A new details hint sets bit 0
        // and returns true, which makes the base class request a rebind.
        if (fieldId == 0) {
            synchronized (this) {
                    this.dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onFieldChangeInternal1(int localFieldId, Object object, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onFieldChangeInternalAt20(int localFieldId, Object object, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    this.dirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    private boolean onFieldChangeInternalAt21(int localFieldId, Object object, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    private boolean onFieldChangeInternalAt22(int localFieldId, Object object, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    this.dirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    private boolean onFieldChangeInternalAt30(int localFieldId, Object object, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    this.dirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    /**
     * Handles id 2, isSubmitEnabled(); it is placed last but sets bit 2, 0x4.
     */
    private boolean onFieldChangeInternalAt9(int localFieldId, Object object, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    this.dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 7 makes executeBindings() re-read and re-register every LiveData from the new postItem. Null is
     * accepted and binds empty text, 0 and false.
     */
    @Override
    public void setPostItem(@Nullable PostReportViewModel PostItem) {
        // The field is assigned before the bit is set, so a pass started by the rebind request
        // sees the new object.
        this.postItem = PostItem;
        synchronized(this) {
            dirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(65);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 65 is accepted and routed to setPostItem(). A value of the wrong type
        // fails at the cast, and any other id returns false.
        if (65 == variableId) {
            setPostItem((PostReportViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Forwards clicks to the bound view model. executeBindings() sets viewModel before attaching this handler.
     */
    public static class ReportClickHandler implements android.view.View.OnClickListener {
        /**
         * Reassigned on every bit-7 or bit-8 pass that has a non-null postItem, so the single
         * handler instance forwards to the latest such model.
         */
        public PostReportViewModel viewModel;

        @Override
        public void onClick(android.view.View view) {
            viewModel.onSubmitClicked(view);
        }
    }
}
