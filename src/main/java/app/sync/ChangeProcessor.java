/*
 * A Consumer with two modes chosen by kind; it keeps its inputs in untyped shared fields that each
 * mode casts back. Mode 0 compares one incoming EndpointState with the matching entry in a held
 * list and records what must be requested into two DatabaseChanges. Mode 1 turns one
 * LookupCriteria into a ProjectionRecord via ExclusionProjector and adds it to a ProjectionBatch
 * when it has content.
 */
package app.sync;

import app.endpoint.EndpointID;
import app.endpoint.EndpointIdPredicate;
import app.endpoint.FederationID;
import app.projection.ExclusionProjector;
import app.projection.LookupCriteria;
import app.projection.LookupService;
import app.projection.Projection;
import app.projection.ProjectionBatch;
import app.projection.ProjectionRecord;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.logging.Level;

public final class ChangeProcessor implements Consumer {

	public final Object context;

	public final Object items;
	public final EndpointID self;

	public final Object target;

	public final Object results;
	public final Object lookup;

	public final int kind;

	@Override
	public final void accept(Object obj) {
		switch (kind){
			case 0:
				acceptEndpointState((EndpointState) obj);return;
			default:
				acceptProjectionEntry((LookupCriteria) obj);return;
		}
	}

	private void acceptEndpointState(EndpointState it) {
		CopyOnWriteArrayList items=(CopyOnWriteArrayList) this.items;
		DatabaseChanges changes=(DatabaseChanges)target;
		FederationID federationID=(FederationID) lookup;
		DatabaseChanges journal=(DatabaseChanges)results;
		EndpointID currentEpID=self;

		EndpointID endpointID = it.endpoint;
		EndpointState currentItem = (EndpointState) items.stream().filter(new EndpointIdPredicate(endpointID)).findAny().orElse(null);
		long sE = currentItem != null ? currentItem.untilTime : 0L;
		// With no matching entry, or an entry whose untilTime is 0, the whole federation is
		// requested. Otherwise, with held 500 and incoming 300 the endpoint goes to results; with
		// held 300 and incoming 500 it goes to target unless it equals self. Equal times add
		// nothing.
		if (sE == 0L) {
			changes.federationsToRequest.add(federationID);
		} else {
			long sX = it.untilTime;
			if (sE > sX) {
				journal.endpointsToRequest.add(endpointID);
			} else {
				if (sE < sX &&
						!endpointID.equals(currentEpID)
				) {
					changes.endpointsToRequest.add(endpointID);
				}
			}
		}
	}

	private void acceptProjectionEntry(LookupCriteria projectionEntry) {
		List fields = (List) context;
		List fieldIds = (List)items;
		EndpointID deviceId = self;
		List forumIds = (List)target;
		ProjectionBatch lookupResult = (ProjectionBatch)results;
		Projection lookup = (Projection) this.lookup;

		try {
			ProjectionRecord projection = new ProjectionRecord();
			projection.label = projectionEntry.name;
			LookupService.LOG.log(Level.FINE, "Processing local projection entry {0}", projection.label);
			projectionEntry.fieldsByName.forEach(new ExclusionProjector(projectionEntry, projection,
					fields, fieldIds, deviceId, forumIds));
			projectionEntry.postActions.forEach(StateApplier.REMOVAL);
			// Records the projector left empty are not added, so the batch only gains filled
			// records.
			if (projection.hasContent()) {
				lookupResult.items.add(projection);
				LookupService.LOG.log(Level.FINE, "lookup {0} for local projection entry {1}, added lookupResult", new Object[]{lookup.name, projection.label});
			}
		} catch (Exception ex) {
			LookupService.LOG.log(Level.WARNING, "Fault processing local projection, projectionEntry {0}, ex = {1}", new Object[]{projectionEntry.toString(), ex});
		}
	}

	/**
	 * In mode 0, changes becomes target, fX becomes results, federationID becomes lookup, and
	 * items is the held endpoint list that is searched.
	 */
	public ChangeProcessor(DatabaseVersionSynchronizer sync,CopyOnWriteArrayList items,DatabaseChanges changes,FederationID federationID,DatabaseChanges fX,EndpointID currentEpID){
		kind=0;
		this.context=sync;
		this.items=items;
		this.target=changes;
		this.lookup =federationID;
		this.results =fX;
		this.self = currentEpID;

	}

	/**
	 * In mode 1, fields, fieldIds, deviceId and forumIds are passed straight through to each
	 * ExclusionProjector.
	 */
	public ChangeProcessor(List fields, List fieldIds, EndpointID deviceId, List forumIds, ProjectionBatch lookupResult, Projection lookup){
		kind=1;
		this.context=fields;
		this.items=fieldIds;
		this.self = deviceId;
		this.target=forumIds;
		this.results =lookupResult;
		this.lookup = lookup;
	}
}
