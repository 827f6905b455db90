/*
 * Collects endpoint addresses into a shared Batch: every type code, including codes outside 0 to
 * 16, appends endpoint.address to collector.items. The type is stored but does not change
 * behaviour. Callers create one collector per Batch and pass it to forEach over endpoints. The
 * Batch is owned by the caller, so the collector holds no state of its own beyond that reference.
 */
package app.messaging;

import java.util.function.Consumer;

public final class MemberCollector
implements Consumer<Endpoint> {
	public final int $type;
	/**
	 * The caller's Batch; each accepted endpoint adds one address to its items.
	 */
	public final Batch collector;

	@Override
	public final void accept(Endpoint endpoint) {
		switch ($type) {
			case 0: {
				collector.items.add(endpoint.address);
				return;
			}
			case 1: {
				collector.items.add(endpoint.address);
				return;
			}
			case 2: {
				collector.items.add(endpoint.address);
				return;
			}
			case 3: {
				collector.items.add(endpoint.address);
				return;
			}
			case 4: {
				collector.items.add(endpoint.address);
				return;
			}
			case 5: {
				collector.items.add(endpoint.address);
				return;
			}
			case 6: {
				collector.items.add(endpoint.address);
				return;
			}
			case 7: {
				collector.items.add(endpoint.address);
				return;
			}
			case 8: {
				collector.items.add(endpoint.address);
				return;
			}
			case 9: {
				collector.items.add(endpoint.address);
				return;
			}
			case 10: {
				collector.items.add(endpoint.address);
				return;
			}
			case 11: {
				collector.items.add(endpoint.address);
				return;
			}
			case 12: {
				collector.items.add(endpoint.address);
				return;
			}
			case 13: {
				collector.items.add(endpoint.address);
				return;
			}
			case 14: {
				collector.items.add(endpoint.address);
				return;
			}
			case 15: {
				collector.items.add(endpoint.address);
				return;
			}
			case 16: {
				collector.items.add(endpoint.address);
				return;
			}
		}
		// Codes outside the listed cases fall through to the same append, so the result never
		// depends on the code.
		collector.items.add(endpoint.address);
	}

	public MemberCollector(Batch collector, int type) {
		this.$type = type;
		switch (type) {
			default:
		}
		this.collector = collector;
	}
}
