/*
 * Bundles fourteen unrelated deferred tasks behind one Runnable. Each constructor records a kind
 * number with two arguments, and run switches on the kind, casts the arguments back to the types
 * that constructor took, and performs the task. The tasks cover video listener callbacks, swapping
 * a video surface, binding a message view, choosing and binding a camera lens, purging a
 * federation, transaction timeout and acknowledgement handling, routing and relationship-request
 * timeouts, a salutation reply, a delayed zeroize and loading a subscriber from a file name. Any
 * Throwable raised by a task leaves run unchanged through sneakyThrow.
 */
package app.video.events;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import androidx.camera.lifecycle.ProcessCameraProvider;

import androidx.camera.core.CameraSelector;
import com.google.common.util.concurrent.ListenableFuture;
import app.dispatch.Envelope;
import app.dispatch.FibEvent;
import app.dispatch.Message;
import app.dispatch.RelayPacket;
import app.dispatch.Transaction;
import app.dispatch.TransactionId;
import app.dispatch.Transporter;
import display.VideoSurfaceHolder;
import app.endpoint.EndpointID;
import app.endpoint.EndpointManager;
import app.endpoint.FederationID;
import app.endpoint.NodeSettings;
import app.feed.adapter.MessageViewHolder;
import app.text.JsonObject;
import app.keystore.SecurityManager;
import app.messaging.ConversationManager;
import app.messaging.FederationTask;
import app.messaging.IndexedConsumer;
import app.salutation.Navigator;
import app.salutation.SalutationClient;
import app.subscription3.SubscriptionManager;
import app.util2.AppUtils;
import app.sync.DecisionReason;
import app.telemetry.TelemetryEvent;
import app.transfer.ChunkRecord;
import app.transfer.MessageManager;
import com.google.android.exoplayer2.util.Util;
import app.video.events.VideoRendererEventListener.EventDispatcher;
import app.wire.OSAdapter;

import io.society.research.societycamera.imageCapture.fragments.SocietyCameraFragment;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Path;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

 public final class EventTaskRunnable implements Runnable {

/**
 * Chooses the branch of run. The constructors assign the values 0 through 13, one per constructor,
 * in a different order than they are declared; the default branch serves 13.
 */
public final int kind;

    /**
     * Hold the task's two inputs as Object. The casts in run are correct only because each kind is
     * set by exactly one constructor, whose parameter types match those casts.
     */
    public final Object argument;
    public final Object secondArgument;

    public EventTaskRunnable(EventDispatcher holder, VideoSize videoSize) {
      kind = 0;
        this.argument = holder;
        this.secondArgument = videoSize;
    }

    public EventTaskRunnable(EventDispatcher holder, Exception e) {
      kind = 2;
        this.argument = holder;
        this.secondArgument = e;
    }

    public EventTaskRunnable(EventDispatcher holder, String decoderName) {
      kind = 1;
        this.argument = holder;
        this.secondArgument = decoderName;
    }

    public EventTaskRunnable(VideoSurfaceHolder holder, SurfaceTexture surfaceTexture) {
      kind = 3;
        this.argument = holder;
        this.secondArgument = surfaceTexture;
    } 

    public EventTaskRunnable(ChunkRecord chunk, MessageViewHolder messageViewHolder) {
      kind = 4;
        this.argument = chunk;
        this.secondArgument = messageViewHolder;
    }

    public EventTaskRunnable(Transporter transporter, EndpointID addr) {
      kind = 9;
        this.argument = transporter;
        this.secondArgument = addr;
    }

    public EventTaskRunnable(Transaction transaction, TransactionId transactionId) {
      kind = 7;
        this.argument = transaction;
        this.secondArgument = transactionId;
    }

    public EventTaskRunnable(Transaction transaction, Message message) {
      kind = 8;
        this.argument = transaction;
        this.secondArgument = message;
    }

    public EventTaskRunnable(Navigator navigator, NodeSettings candidateEndpoint) {
      kind = 10;
        this.argument = navigator;
        this.secondArgument = candidateEndpoint;
    }

    public EventTaskRunnable(SalutationClient client, String payload) {
      kind = 11;
        this.argument = client;
        this.secondArgument = payload;
    }

    public EventTaskRunnable(SecurityManager securityManager, DecisionReason decisionReason) {
      kind = 12;
        this.argument = securityManager;
        this.secondArgument = decisionReason;
    }

    public EventTaskRunnable(SocietyCameraFragment fragment, ListenableFuture cameraProviderFuture) {
      kind = 5;
        this.argument = fragment;
        this.secondArgument = cameraProviderFuture;
    }

    public EventTaskRunnable(SubscriptionManager subscriptionManager, Path path) {
      kind = 13;
        this.argument = subscriptionManager;
        this.secondArgument = path;
    }

    public EventTaskRunnable(FederationID fedID, EndpointID upstreamAddr) {
      kind = 6;
        this.argument = fedID;
        this.secondArgument = upstreamAddr;
    }

    @Override
    public final void run() {
      // Every branch returns from inside this try, so the catch below sees checked exceptions,
      // such as those from Future.get, as well as runtime ones.
      try {
      switch (kind) {
        // Kinds 0 to 2 forward a size change, a decoder release or an error straight to the
        // dispatcher's listener, on whatever thread runs this task.
        case 0: {
          EventDispatcher videoListener = (EventDispatcher) argument;
          VideoSize videoSize = (VideoSize) secondArgument;
          VideoRendererEventListener videoListener2 = videoListener.listener;
          int i = Util.SDK_INT;
          videoListener2.onVideoSizeChanged(videoSize);
          return;
        }
        case 1: {
          EventDispatcher decoderListener = (EventDispatcher) argument;
          String str = (String) secondArgument;
          VideoRendererEventListener decoderListener2 = decoderListener.listener;
          int j = Util.SDK_INT;
          decoderListener2.onDecoderReleased(str);
          return;
        }
        case 2: {
          EventDispatcher errorListener = (EventDispatcher) argument;
          Exception e = (Exception) secondArgument;
          VideoRendererEventListener errorListener2 = errorListener.listener;
          int k = Util.SDK_INT;
          errorListener2.onError(e);
          return;
        }
          case 3: {
          VideoSurfaceHolder videoSurfaceHolder = (VideoSurfaceHolder) argument;
          SurfaceTexture surfaceTexture = (SurfaceTexture) secondArgument;
          // The old texture and surface are captured before the holder's fields are replaced,
          // because they must still be released after the swap.
          SurfaceTexture previousSurfaceTexture = videoSurfaceHolder.surfaceTexture;
          Surface previousSurface = videoSurfaceHolder.surface;
          Surface surface = new Surface(surfaceTexture);
          videoSurfaceHolder.surfaceTexture = surfaceTexture;
          videoSurfaceHolder.surface = surface;
          // Listeners get the new surface before the old ones are released, so they can switch
          // output while the previous surface still exists.
          for (VideoSurfaceHolder.SurfaceListener surfaceListener : videoSurfaceHolder.listeners) {
            surfaceListener.onSurfaceAvailable(surface);
          }
          // Either old field may be null, so each is released only if present.
          if (previousSurfaceTexture != null) {
            previousSurfaceTexture.release();
          }
          if (previousSurface != null) {
            previousSurface.release();
          }
          return;
        }
        case 4: {
          ChunkRecord chunk = (ChunkRecord) argument;
          MessageViewHolder messageViewHolder = (MessageViewHolder) secondArgument;
          // A null chunk leaves the view holder unbound, and the task does nothing.
          if (chunk != null) {
            messageViewHolder.bindMessage(chunk);
          }
        return;
        }
        case 5: {
          SocietyCameraFragment self = (SocietyCameraFragment) argument;
          Future cameraProviderFuture = (ListenableFuture) secondArgument;

            // get blocks until the provider future completes, and its ExecutionException or
            // InterruptedException propagates through the outer catch. The provider is stored
            // before any camera check.
            ProcessCameraProvider provider = (ProcessCameraProvider) cameraProviderFuture.get();
            self.cameraProvider = provider;

            boolean hasBackCamera;
            if (provider != null) {
              try {
                // A missing camera becomes an IllegalArgumentException that the next catch turns
                // into false. A null provider, a missing camera and that exception therefore all
                // end in the same result.
                if (!provider.hasCamera(CameraSelector.DEFAULT_BACK_CAMERA)) throw new IllegalArgumentException("No back camera");
                hasBackCamera = true;
              } catch (IllegalArgumentException iae) {
                hasBackCamera = false;
              }
            } else {
              hasBackCamera = false;
            }
            // The values 0 and 1 match CameraX's LENS_FACING_FRONT and LENS_FACING_BACK. The back
            // lens wins when present, and 0 stays only after a front camera is confirmed.
            int lensFacing = 0;
            if (hasBackCamera) {
              lensFacing = 1;
            } else {
              ProcessCameraProvider currentProvider = self.cameraProvider;
              boolean hasFrontCamera = true;
              if (currentProvider != null) {
                try {
                  if (!currentProvider.hasCamera(CameraSelector.DEFAULT_FRONT_CAMERA)) throw new IllegalArgumentException("No front camera");
                } catch (IllegalArgumentException iae) {
                  hasFrontCamera = false;
                }
              } else {
                hasFrontCamera = false;
              }
              // Example: a null provider fails both checks, so this throws IllegalStateException.
              // bindCamera is never reached, and lensFacing keeps its old value.
              if (!hasFrontCamera) {
                throw new IllegalStateException("Back and front camera are unavailable");
              }
            }
            self.lensFacing = lensFacing;
            self.bindCamera();
           return;
        }
        case 6: {
          FederationID fedID = (FederationID) argument;
          EndpointID upstreamAddr = (EndpointID) secondArgument;
          EndpointManager.logger.log(Level.FINE, "Purging federation {0} from system", fedID);

            MessageManager.logger.log(Level.FINER, "Purging messages from federation {0}", fedID);
            // Messages live in a directory named by the federation's string form under the
            // messages root. Each walked path goes to the DELETE consumer before the directory is
            // removed recursively; a missing directory only logs.
            File viewDir = new File(MessageManager.messagesDir, fedID.asString());
            if (viewDir.exists()) {
                AppUtils.walkPaths(viewDir, false).forEach(IndexedConsumer.DELETE);
                AppUtils.deleteRecursively(viewDir);
            } else {
              MessageManager.logger.log(Level.FINER, "No message directory to purge for federation {0}", fedID);
            }

            // After the files, the navigator drops the federation, and every conversation id is
            // passed to a FederationTask built with this federation and 1.
            Navigator.INSTANCE.purgeFederation(fedID);
            ConversationManager.logger.log(Level.FINE, "Purging federation {0}", fedID);
            ConversationManager.getConversationIds().forEach(new FederationTask(fedID, 1));

          // A null upstream address skips only the navigator update; the purge steps above still
          // run. The navigator forgets the zombie addresses it keeps for that endpoint.
          if (upstreamAddr != null) app.dispatch.Navigator.InstanceHolder.instance.zombieAddresses.remove(upstreamAddr);
          return;
        }
        case 7: {
          Transaction transaction = (Transaction) argument;
          TransactionId transactionId = (TransactionId) secondArgument;
          Transaction.logger.log(Level.FINE, "Transaction {0} timeout, calling nak", transactionId);
          // The id serves only the log message; expiry acts on the transaction object alone.
          transaction.expire();
          return;
        }
        case 8: {
          Transaction transaction = (Transaction) argument;
          final Message message = (Message) secondArgument;
          try {
            // An exception from the listener is logged as a warning with its stack trace and is
            // not rethrown. The finally block cancels the timeout whether or not the listener
            // failed.
            transaction.listener.onConnected(message);
          } catch (Exception e) {
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            Transaction.logger.log(Level.WARNING, "Exception while processing ack in transaction: " + sw.toString(), e);
          } finally {
            transaction.cancelTimeout();
          }
          return;
        }
        case 9: {
        Transporter transporter = (Transporter) argument;
        EndpointID addr = (EndpointID) secondArgument;
          // Reports the address as timed out by routing a FibEvent, with a null third argument,
          // through the transporter.
          transporter.routeFibEntry(new FibEvent(addr, FibEvent.EventType.timeout, null));
          return;
        }
        case 10: {
        Navigator navigator = (Navigator) argument;
        NodeSettings candidateEndpoint= (NodeSettings) secondArgument;

          // remove returns non-null only when the request was still pending. A request already
          // settled is skipped silently, and only an actual expiry is logged.
          if (navigator.pendingRequests.remove(candidateEndpoint) != null)
            Navigator.LOGGER.log(Level.FINE,
                "Timeout waiting for user to accept relationship request from {0}",
                candidateEndpoint.identity.endpointId);
          return;
        }
        case 11: {
        SalutationClient client = (SalutationClient) argument;
        String payload = (String) secondArgument;

        // The payload is parsed as JSON into a relay packet and decrypted. A null envelope means
        // it could not be read, and the client is marked outcasted.
        RelayPacket packet = RelayPacket.fromJson(new JsonObject(payload));
        Envelope container = packet.decrypt();
        if (container != null) {
          Message cmd = container.command;
          // Only a relationship reply from the expected peer completes the client and triggers the
          // next request. A reply from another endpoint is only logged, while any other command
          // marks the client outcasted. With the constant on the left, a null command falls to
          // that outcasted branch instead of throwing.
          if (Message.Command.requestRelationshipReply.equals(cmd.command)) {
            NodeSettings endpoint = cmd.endpoint;
            if (endpoint.identity.endpointId.equals(client.peerId)) {

              client.log(Level.FINE, "Got requestRelationshipReply");
              EndpointManager.applyEndpoint(endpoint);
              client.completed = true;
              client.sendRelationshipRequest();
            } else {
              client.logMessage(Level.WARNING, "Sentinel detected wrong counterPartyID {0}, might be able to tunnel", endpoint.identity.endpointId);
            }
          } else {
            client.logMessage(Level.WARNING, "Sentinel detected unexpected salutation command: {0}", cmd.command);
            client.outcasted = true;
          }
        } else {
          client.outcasted = true;
          client.log(Level.WARNING, "Guardian was unable to extract payloadContainer form packet");
        }
          return;
        }
        case 12: {
          SecurityManager securityManager = (SecurityManager) argument;
          DecisionReason decisionReason = (DecisionReason) secondArgument;
          // The telemetry event is sent first. The thread then waits five seconds before zeroize.
          // An interrupt ends the wait early, and zeroize still runs. Its type (14, not 4) is a
          // choice on thin evidence: nothing else builds either type or tells them apart.
          OSAdapter.getInstance().notifySystemEvent(EndpointManager.getSelfId(), TelemetryEvent.newTypeFourteen(decisionReason));

          try {
            TimeUnit.SECONDS.sleep(5L);
          } catch (InterruptedException e) {}
          securityManager.zeroize();
          return;
        }
        default: {
          // Kind 13 loads one subscriber per file. Only the file name is parsed as an EndpointID,
          // and the macOS .DS_Store entry is skipped.
          SubscriptionManager subscriptionManager = (SubscriptionManager) argument;
          Path p = (Path) secondArgument;
          String fileName = p.toFile().getName();
          if (!fileName.equals(".DS_Store")) subscriptionManager.loadSubscriber(EndpointID.parse(fileName));
          return;
        }
      }
      } catch (Throwable thrown) {
        // Declaring the result as a thrown RuntimeException lets the compiler see that run ends
        // here, while sneakyThrow itself rethrows the original unchanged.
        throw sneakyThrow(thrown);
      }
    }

    // Rethrows any exception from a task unchanged, checked ones included.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
    }
  }
