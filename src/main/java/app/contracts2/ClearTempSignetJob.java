package app.contracts2;

@hh.e_2(c = "io.society.miviVia.android.sdk.contracts.UserContract$clearTempSignet$1", f = "UserContract.kt", l = {}, m = "invokeSuspend")
public final class ClearTempSignetJob extends hh.h_2 implements nh.p_2 {
    public final UserContract userContract;

    public ClearTempSignetJob(UserContract userContract, fh.d_2<? super ClearTempSignetJob> continuation) {
        super(2, (fh.d_2) continuation);
        this.userContract = userContract;
    }

    @Override
    public final fh.d_2<bh.k_2> create(Object obj, fh.d_2<?> continuation) {
        return (fh.d_2<bh.k_2>) (fh.d_2) new ClearTempSignetJob(this.userContract, (fh.d_2) continuation);
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        ClearTempSignetJob clearTempSignetJob = new ClearTempSignetJob(this.userContract, (fh.d_2) obj2);
        bh.k_2 unit = bh.k_2.a;
        clearTempSignetJob.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.userContract.changeQueue.remove("io.society.miviVia.android.core.contracts.QrCreatorContract_TEMP_QR_FILE_KEY");
        return bh.k_2.a;
    }
}
