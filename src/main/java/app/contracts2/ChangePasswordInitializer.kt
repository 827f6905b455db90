/*
 * Runs the interactor's initPassword for a contract, logging first when Logger2.count() is above
 * zero.
 */
package app.contracts2

import logging.Logger2

class ChangePasswordInitializer(private val contract: ChangePasswordContract) {
    suspend fun initialize() {

        if (Logger2.count() > 0) {
            Logger2.log(null, "init")
        }

        contract.interactor.initPassword();
    }

}
