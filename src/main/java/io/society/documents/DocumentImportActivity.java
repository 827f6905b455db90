package io.society.documents;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.Objects;

import app.ui.ContextUtils;

import io.society.R;
import io.society.customviews.SocietyToolbar;
import io.society.ui.common.SocietyActivity;

import directory.DirectoryFragment;
import directory.DocumentItem;
import directory.DocumentSelector;

public final class DocumentImportActivity extends SocietyActivity implements DocumentSelector.OnDocumentSelectedListener {

   /** The picked document goes back to the vault (its request 8008) as the result's data. */
   @Override
   public void onDocumentSelected(DocumentItem item) {
      setResult(RESULT_OK, new Intent().setData(item.getFile().getUri()));
      finish();
   }

   /**
    * Replaces import_content with a DirectoryFragment for the URI. The URI string is both the
    * fragment tag and the back stack name, and every call adds one back stack entry.
    */
   public final void showImportFragment(Uri directoryUri) {
      FragmentManager fragmentManager = this.getSupportFragmentManager();
      FragmentTransaction transaction = fragmentManager.beginTransaction();
      String directoryUriString = directoryUri.toString();
      Fragment fragment = new DirectoryFragment();
      Bundle args = new Bundle();
      // The fragment receives the URI as a string under this key.
      args.putString("com.example.android.directoryselection.ARG_DIRECTORY_URI", directoryUri.toString());
      fragment.setArguments(args);
      transaction.replace(R.id.import_content, fragment, directoryUriString);
      transaction.addToBackStack(directoryUriString);
      transaction.commit();
   }

   public DocumentImportActivity() {
      super(R.layout.activity_document_import);
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Senders must put the document Uri under exactly this extra key.
      Uri docUri = (Uri)this.getIntent().getParcelableExtra("theKeyThatIamUsingForThisDocUri");
      // A missing URI is reported. requireNonNull then ends onCreate with a NullPointerException
      // before any fragment is shown.
      if (docUri == null) {
         ContextUtils.reportError(this, DefaultErrorMessage.INSTANCE);
      }

      Objects.requireNonNull(docUri);
      // Only on first creation; a recreated activity keeps its restored screen and back stack.
      if (savedInstanceState == null) {
         this.showImportFragment(docUri);
      }
   }

   @Override
   public void onContentCreated() {
      // The toolbar becomes the action bar first. Its text is then set on the custom title view.
      this.setSupportActionBar((SocietyToolbar)this.findViewById(R.id.importToolbar));
      SocietyToolbar toolbar = (SocietyToolbar)this.findViewById(R.id.importToolbar);
      String title = this.getString(R.string.import_doc);
      toolbar.setToolbarTitle(title);
   }
}
