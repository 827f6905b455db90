/*
 * Accepts a telemetry event paired with an endpoint id.
 */
package app.wire;

import app.endpoint.EndpointID;
import app.telemetry.TelemetryEvent;

public interface LogSink {
    void dispatch(EndpointID endpointID, TelemetryEvent telemetryEvent);
}
