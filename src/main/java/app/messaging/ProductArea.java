/*
 * Constants naming product areas, ending with unknown; the enum adds no fields or behaviour.
 */
package app.messaging;

public enum ProductArea {
	messaging,
	experience,
	systemNotification,
	loadBalancer,
	scif,
	videoConference,
	post,
	arcade,
	calendar,
	vaultFileSystem,
	community,
	settings,
	normeBex,
	normeBexCompleted,
	jumpGate,
	scene,
	dashboard,
	scheduledScene,
	unknown;

	private ProductArea() {
	}
}
