/*
 * Mirrors navigator state into two state flows, one describing quota and one describing policy,
 * refreshed from the interactor on backlog, connection and mode callbacks. Callbacks only arrive
 * once register has attached this contract as mode, navigator and navigation listener. unregister
 * detaches it, skipping removal without a vault and ignoring validation failures. decidePolicy
 * chooses a policy and hands it to applyPolicy, which changes the navigator only when the policy
 * differs and the user is logged in.
 */
package app.contracts2

import app.dispatch.ConnectionRole
import app.dispatch.EventListener
import app.dispatch.ModeListener
import app.dispatch.Navigator
import app.dispatch.ConnectivityMode as NavigatorPolicy
import app.endpoint.NodeSettings
import app.interactors2.NavigatorDebugInteractor
import app.listener2.asyncCoroutine
import logging.Logger2
import app.wire.ValidationException
import kotlinx.coroutines.flow.MutableStateFlow

class NavigatorContract(navigatorInteractor: NavigatorDebugInteractor = NavigatorDebugInteractor())
    : BaseViewModel2<NavigatorDebugInteractor>(navigatorInteractor),
    ModeListener, EventListener{

    /**
     * Gates only the hybrid and coreOnly log lines in decidePolicy; the override message is logged
     * regardless.
     */
    val showLogs = false

    /**
     * Both flows start from the interactor's current descriptions, so collectors get a value
     * before any callback fires.
     */
    val endpointStateFlow = MutableStateFlow(interactor.describeQuota())
    val policyStateFlow = MutableStateFlow(interactor.describePolicy())
    override fun onBacklogChanged(
        sent: NodeSettings,
        emails: Boolean,
        backlog: Double,
        connectionRole: ConnectionRole
    ) {
        // emit suspends, so it runs in contractScope because this callback is not a suspend
        // function.
        asyncCoroutine(scope = contractScope){
            endpointStateFlow.emit(interactor.describeQuota())
        }
    }

    override fun onModeChanged(policy: NavigatorPolicy) {
        asyncCoroutine(scope = contractScope){
            policyStateFlow.emit(interactor.describePolicy())
        }
    }

    /**
     * Connection changes refresh the same quota flow as backlog changes; the callback arguments
     * are not read.
     */
    override fun onConnected(sent: NodeSettings, connected: Boolean, connectionRole: ConnectionRole) {
        asyncCoroutine(scope = contractScope){
            endpointStateFlow.emit(interactor.describeQuota())
        }
    }

    fun register(){
        with (interactor){
            miviVia.checkLoggedIn()
            miviVia.modeListeners.addIfAbsent(this@NavigatorContract)
            Navigator.InstanceHolder.instance.listeners.addIfAbsent(this@NavigatorContract)
            miviVia.addNavigationListener(this@NavigatorContract)
        }
    }

    fun decidePolicy(powerState: Boolean, appState: Boolean){
        // A debug override wins over both flags. Otherwise both flags true give hybrid, and
        // anything else gives coreOnly; for example power true with foreground false gives
        // coreOnly.
        val policyOverride = interactor.readDebugPolicy()
        if (policyOverride != null ) {
            if (Logger2.level()>0){ Logger2.log(message = "decideNavigatorPolicy: (OVERRIDDEN) " + policyOverride)}
            applyPolicy(policyOverride)

        }else if (powerState && appState  ){
            applyPolicy(NavigatorPolicy.hybrid)
            if (showLogs){ if (Logger2.level()>0){ Logger2.log(message = "decideNavigatorPolicy : .unrestricted Power: $powerState Foreground: $appState" )}}

        }else{
            applyPolicy(NavigatorPolicy.coreOnly)
            if (showLogs){ if (Logger2.level()>0){ Logger2.log(message = "decideNavigatorPolicy : .coreOnly Power: $powerState Foreground: $appState" )}}
        }
    }

    fun unregister(){
        with(interactor){
            try{
                // Each removal has its own hasVault check and try block, so a validation failure
                // in the first still lets the navigation listener be removed.
                if(miviVia.hasVault()) {
                    miviVia.checkLoggedIn()
                    miviVia.modeListeners.remove(this@NavigatorContract)
                    Navigator.InstanceHolder.instance.listeners.remove(this@NavigatorContract)
                }
            } catch (l: ValidationException){}

            try{
                if(miviVia.hasVault()){
                    miviVia.removeNavigationListener(this@NavigatorContract)
                }
            } catch (l: ValidationException){}
        }
    }

    fun applyPolicy(policy: NavigatorPolicy) {
        // Stays null if the login check throws, so it then differs from any requested policy.
        var currentLevel:NavigatorPolicy? = null
        with(interactor){
            try{
                miviVia.checkLoggedIn()
                currentLevel = Navigator.InstanceHolder.instance.policy
            } catch (e: ValidationException){}
            if (currentLevel != policy &&  miviVia.isLoggedIn){
                // Validation and null pointer failures below are logged and not rethrown.
                try {
                    val emailAddress = getMyEndpoint().emailAddress
                    if (emailAddress.isNotEmpty()) {
                        if (Logger2.level()>0){Logger2.log(message = "Setting navigator policy to $policy")}
                        miviVia.checkLoggedIn()
                        Navigator.InstanceHolder.instance.setPolicy(policy)
                    }else {
                        // Without an email address the requested policy is replaced by offLine.
                        val policy = NavigatorPolicy.offLine
                        miviVia.checkLoggedIn()
                        Navigator.InstanceHolder.instance.setPolicy(policy)
                        if (Logger2.level()>0){ Logger2.warn(null ,"NavigatorPolicy.offLine : Policy cannot be set with out an email")}
                    }
                } catch (e: ValidationException) {
                    if (Logger2.level()>0){ Logger2.log(message = "Cant Set not logged in yet")}
                } catch (e: NullPointerException) {
                    if (Logger2.level()>0){ Logger2.log(e , " Set navigator ")}
                }
            }
        }

    }
}
