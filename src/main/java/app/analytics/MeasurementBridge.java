/*
 * Implements zzlk by forwarding each method straight to the wrapped zzfb, passing arguments and
 * return values through untouched. The pairing does not follow matching names: zza goes to zzi,
 * zzb to zzj, zzd to zzC, zzh to zzA, zzi to zzB, zzj to zzy, zzk to zzx and zzl to zzz, so check
 * the delegate side when adding or changing one. The bridge holds no state besides the delegate
 * and makes no checks, and a null delegate is accepted by the constructor.
 */
package app.analytics;

import android.os.Bundle;

import com.google.android.gms.internal.measurement.zzfb;
import com.google.android.gms.measurement.internal.zzjp;
import com.google.android.gms.measurement.internal.zzjq;
import com.google.android.gms.measurement.internal.zzlk;

import java.util.List;
import java.util.Map;

public final class MeasurementBridge implements zzlk {
    public final zzfb delegate;

    public MeasurementBridge(zzfb delegate) {
        this.delegate = delegate;
    }

    @Override
    public void zza(String event, String arg2, Bundle bundle) {
        this.delegate.zzi(event, arg2, bundle);
    }

    @Override
    public void zzb(String arg1, String arg2, Bundle bundle, long timestamp) {
        // The timestamp is forwarded as given; no clock is read here.
        this.delegate.zzj(arg1, arg2, bundle, timestamp);
    }

    @Override
    public Map zzd(String user, String arg2, boolean userContext) {
        return this.delegate.zzC(user, arg2, userContext);
    }

    @Override
    public void zze(zzjp arg1) {
        this.delegate.zzd(arg1);
    }

    @Override
    public void zzf(zzjq arg1) {
        this.delegate.zzf(arg1);
    }

    @Override
    public void zzg(zzjq arg1) {
        this.delegate.zzg(arg1);
    }

    @Override
    public String zzh() {
        return this.delegate.zzA();
    }

    @Override
    public String zzi() {
        return this.delegate.zzB();
    }

    @Override
    public String zzj() {
        return this.delegate.zzy();
    }

    @Override
    public String zzk() {
        return this.delegate.zzx();
    }

    @Override
    public long zzl() {
        return this.delegate.zzz();
    }

    @Override
    public void zzm(String token) {
        this.delegate.zzu(token);
    }

    @Override
    public void zzn(String arg1) {
        this.delegate.zzv(arg1);
    }

    @Override
    public void zzo(Bundle bundle) {
        this.delegate.zzl(bundle);
    }

    @Override
    public void zzp(String arg1, String arg2, Bundle bundle) {
        this.delegate.zzm(arg1, arg2, bundle);
    }

    @Override
    public List zzq(String arg1, String arg2) {
        return this.delegate.zzn(arg1, arg2);
    }

    @Override
    public int zzr(String arg1) {
        return this.delegate.zzF(arg1);
    }

    @Override
    public Object zzx(int arg1) {
        return this.delegate.zzJ(arg1);
    }
}
