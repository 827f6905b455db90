/*
 * Reports through a callback which state a deep link into onboarding finds: an existing MiviVia
 * account, onboarding in progress, or an error. checkOnboardingState asks the inherited miviVia
 * for an account first; without one it requires three marker files in the app cache's stats
 * folder, and a missing file or any thrown exception yields ERROR.
 */
package io.society.ui.endpoint.creation.onboarding.viewmodels;

import android.content.Context;

import io.society.miviVia.android.sdk.MiviViaViewModel;

import java.io.File;
import java.io.FileNotFoundException;

import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.jvm.functions.Function1;

import logging.Logger2;

public final class OnBoardDeepLinkHandlingViewModel extends MiviViaViewModel
{
    public OnBoardDeepLinkHandlingViewModel()
    {
        super(null, 1);
    }

    public enum DeepLinkResult
    {
        HAS_MIVIVIA_ACCOUNT,
        ON_BOARDING_IN_PROGRESS,
        ERROR
    }

    public final void checkOnboardingState(Context context, final Function1<? super DeepLinkResult, Unit> callback)
    {
        DeepLinkResult value;

        final DeepLinkResult errorResult = DeepLinkResult.ERROR;

        try
        {
            // An account wins regardless of the cache files.
            if (miviVia.hasAccount())
            {
                value = DeepLinkResult.HAS_MIVIVIA_ACCOUNT;
            } else
            {
                String[] fileNames = {"analytics_id", "stats_id", "abilities_id"};
                boolean doCacheExist;
                boolean conditionResult = false;
                try
                {
                    // Keeps the FileNotFoundException handler below valid
                    if (false)
                    {
                        throw (FileNotFoundException) null;
                    }
                    // Onboarding is in progress only when every stats cache file exists
                    Boolean[] exists = new Boolean[fileNames.length];
                    for (int i = 0; i < fileNames.length; i++)
                    {
                        // The stats folder is created when absent, so the first check on a fresh
                        // install makes it and then finds every file missing.
                        File dir = new File(context.getCacheDir(), "stats");
                        if (!dir.exists())
                        {
                            dir.mkdir();
                        }
                        exists[i] = new File(dir, fileNames[i]).exists();
                    }
                    // Example: two of three files present gives {true, true, false}; FALSE is
                    // found, so doCacheExist is false and the callback gets ERROR.
                    doCacheExist = !ArraysKt.contains(exists, Boolean.FALSE);
                } catch (FileNotFoundException e)
                {
                    // Logging happens only when a Logger2 tree is planted; the callback still
                    // receives a result either way.
                    if (Logger2.treeCount() > 0)
                    {
                        Logger2.error(e, "When attempting to check if all files exist we got an exception.");
                    }
                    doCacheExist = conditionResult;
                }

                if (!doCacheExist)
                {
                    callback.invoke(errorResult);
                    return;
                }
                value = DeepLinkResult.ON_BOARDING_IN_PROGRESS;
            }

            final DeepLinkResult finalValue = value;
            // The callback runs inside the outer try, so an exception it throws is caught below
            // and leads to a second call with ERROR.
            callback.invoke(finalValue);

        } catch (Exception e)
        {
            if (Logger2.treeCount() > 0)
            {
                Logger2.error(e, "There was some sort of error doing a thing.");
            }

            callback.invoke(errorResult);
        }
    }
}
