/*
 * Shows the information dialog at most once per preference key. It returns early if the key is
 * already set; otherwise it asks InformationDialogCheck on the interactor's dispatcher and records
 * the key before showing the dialog.
 */
package app.contracts

import app.interactors.InformationDialogCheck
import io.society.contracts.ChatListViewModel
import kotlinx.coroutines.withContext
import logging.Logger2

class ShowInformationDialogJob(val viewModel: ChatListViewModel, val key: String) {
    suspend fun run(){
        if(viewModel.prefUtils.getBoolean(key, false)) {
            if(Logger2.level > 0) Logger2.log(null,"Already has shown Information Dialog")
            return
        }
        // The check runs on the interactor's dispatcher, and only its Boolean result comes back
        // here.
        if (withContext(viewModel.interactor.coroutineDispatcher){
                InformationDialogCheck(viewModel.interactor).shouldShowInformationDialog()}){
            viewModel.prefUtils.putValue(key,true,true)
            viewModel.view.showInformationDialog(key)
        } else if(Logger2.level > 0) Logger2.log(null,"Above Chat List threshold")
    }
}
