/*
 * Callbacks that receive BodyPart chunk lists with an elapsed count, a chunk end, and check text.
 */
package app.events;

import app.message2.BodyPart;
import java.util.List;

public interface ChunkListener {
	
	public void onChunk(List<BodyPart> queue,int elapsed);
	public void onChunkEnd();
	public void onCheck(String info);
}
