package app.contracts2;

import android.app.Activity;

import com.android.billingclient.api.Purchase;

@hh.e_2(c = "io.society.miviVia.android.sdk.contracts.BillingContract2$verifyPurchaseOnBackend$1", f = "BillingContract2.kt", l = {}, m = "invokeSuspend")
public final class VerifyPurchaseJob extends hh.h_2 implements nh.p_2 {
    public final BillingContract contract;
    public final Purchase purchase;

    public VerifyPurchaseJob(BillingContract contract, Purchase purchase, fh.d_2<? super VerifyPurchaseJob> continuation) {
        super(2, (fh.d_2) continuation);
        this.contract = contract;
        this.purchase = purchase;
    }

    @Override
    public final fh.d_2<bh.k_2> create(Object obj, fh.d_2<?> continuation) {
        return (fh.d_2<bh.k_2>) (fh.d_2) new VerifyPurchaseJob(this.contract, this.purchase, (fh.d_2) continuation);
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        VerifyPurchaseJob verifyPurchaseJob = new VerifyPurchaseJob(this.contract, this.purchase, (fh.d_2) obj2);
        bh.k_2 unit = bh.k_2.a;
        verifyPurchaseJob.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        contract.pendingPurchase = purchase;

        if (contract.listener != null) {
            Activity activity = contract.activity;
            String string;
            String purchasing = (activity == null || (string = activity.getString(io.society.R.string.purchasing)) == null) ? "Loading" : string;
            contract.listener.showLoading(purchasing);
        }
        contract.interactor.verifyPurchaseOnBackend(purchase);
        return bh.k_2.a;
    }
}
