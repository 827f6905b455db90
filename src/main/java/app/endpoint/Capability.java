package app.endpoint;

/**
 * What an endpoint can do; listed in NodeSettings.roles and stored by name.
 */
public enum Capability {
  passwordRecoveryProvider,
  preventsScreenCapture,
  normeBex,
  secureAudio,
  secureVideo
}
