/*
 * Shows the user's saved faces in a three-column grid and lets them open, edit, delete or add
 * faces. User actions go to the AllFacePresenter, and the presenter calls back into showContent,
 * showMessage and editFace. Results from the add and fullscreen screens come back through two
 * result launchers. A dialog offering to delete faces that are not synced can open on start and
 * after a face is added. The presenter is linked in onCreate with bind and released in onDestroy
 * with unbind.
 */
package ru.zenrara.valsavo.intercom.ui.activity.face.all

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewTreeObserver
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityOptionsCompat
import androidx.recyclerview.widget.GridLayoutManager
import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding
import com.google.android.material.snackbar.Snackbar
import ru.zenrara.valsavo.intercom.App
import ru.zenrara.valsavo.intercom.R
import ru.zenrara.valsavo.intercom.databinding.ActivityAllFacesBinding
import ru.zenrara.valsavo.intercom.module.faceId.db.FaceIdLocal
import ru.zenrara.valsavo.intercom.module.user.UserRepository
import ru.zenrara.valsavo.intercom.ui.activity.face.FaceIdFullscreen
import ru.zenrara.valsavo.intercom.ui.activity.face.add.photo.AddPhotoActivity
import ru.zenrara.valsavo.intercom.ui.view.Snack
import ru.zenrara.valsavo.intercom.utils.argNotNull
import ru.zenrara.valsavo.intercom.utils.mvp.BaseActivity
import ru.zenrara.valsavo.intercom.utils.mvp.PresentersStorage
import timber.log.Timber

class AllFaceActivity : BaseActivity(), AllFaceView {

    /**
     * Read from the launching intent, defaulting to false. When true, the delete suggestion is
     * always shown on start, and it is marked as shown when the dialog is cancelled or dismissed.
     */
    private val notResetFaceIdDeleteSuggest: Boolean
            by argNotNull("EXTRA_NOT_RESET_FACE_ID_DELETE_SUGGEST", false)

    /**
     * Must be assigned by attachPresenter before onCreate calls bind on it.
     */
    private lateinit var presenter: AllFacePresenter
    override fun getPresenter() = presenter
    /**
     * Handles the return from adding a face. It checks for unsynced faces only when the add screen
     * reports RESULT_OK.
     */
    private val startForResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                if (presenter.isHasInternetAndNotSyncedExist()) {
                    showNotSyncedFacesDeleteDialogSuggest()
                }
            }
        }
    private val binding by viewBinding<ActivityAllFacesBinding>(CreateMethod.BIND)
    /**
     * The first callback opens a face fullscreen, the second opens the edit and delete actions,
     * and the trailing one adds a new face. The first callback reads resultLauncher only when
     * clicked, after that field has been set, even though it is declared later.
     */
    private val adapter = AllFaceAdapter(
        { f, view ->
            val intent = Intent(this, FaceIdFullscreen::class.java)
            intent.putExtra("face_id", f.id)
            intent.setPackage(packageName)
            // Uses the tapped view's transitionName so the photo animates into the fullscreen
            // screen.
            val options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                this,
                view,
                view.transitionName
            )
            resultLauncher.launch(intent, options)
        },
        { face ->
            val dialog =
                FaceIdActionsDialog.create({ presenter.edit(face) }, { presenter.delete(face) })
            dialog.show(supportFragmentManager, "FaceIdActionsDialog")
        })
    { addNew() }

    override fun attachPresenter() {
        // Reuses a presenter stored under this viewId if one exists, so its state carries over.
        // Otherwise it creates a new presenter.
        val presenter = PresentersStorage.getPresenter(viewId!!) as AllFacePresenter?
        if (presenter == null) {
            this.presenter = AllFacePresenter()
        } else {
            this.presenter = presenter
        }
    }

    override fun showContent(content: List<FaceIdLocal>) {
        adapter.submitList(content)
        binding.facesList.visibility = View.VISIBLE
        // Starts the enter transition postponed in onCreate, but only once the grid is about to
        // draw with its items in place.
        val obs = binding.faceIdAllRoot.viewTreeObserver
        obs?.addOnPreDrawListener(
            object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    startPostponedEnterTransition()
                    try {
                        // The listener removes itself so the transition starts only once. If the
                        // observer is no longer alive, the exception is logged rather than thrown.
                        obs.removeOnPreDrawListener(this)
                    }catch (e: IllegalStateException){
                        Timber.w(e)
                    }
                    // Returning true lets this frame draw.
                    return true
                }
            }
        )
    }

    override fun showMessage(message: String, isError: Boolean) {
        if (isError) {
            Snack.error(binding.faceIdAllRoot, message, Snackbar.LENGTH_SHORT).show()
        } else {
            Snack.success(binding.faceIdAllRoot, message, Snackbar.LENGTH_SHORT).show()
        }
    }

    private var resultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // Any RESULT_OK without a true "delete" extra is reported as an unknown error. Other
            // result codes show nothing.
            if (result.data?.getBooleanExtra("delete", false) == true) {
                showMessage(
                    App.mContext.getString(R.string.face_id_delete_face_success),
                    false
                )
            } else {
                showMessage(
                    App.mContext.getString(R.string.unknown_error),
                    true
                )
            }
        }
    }

    override fun editFace(face: FaceIdLocal) {
        val intent = Intent(this, AddPhotoActivity::class.java)
        // The face_id extra is what separates editing a face from addNew, which starts the same
        // screen without it.
        intent.putExtra("face_id", face.id)
        intent.setPackage(packageName)
        startActivity(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_all_faces)
        // Paired with startPostponedEnterTransition in showContent.
        postponeEnterTransition()

        val glm = GridLayoutManager(this, 3)

        binding.facesList.addItemDecoration(FaceIdDivider())
        binding.facesList.layoutManager = glm
        binding.facesList.adapter = adapter

        binding.back.setOnClickListener { finish() }

        presenter.bind(this)

        // The dialog is shown either when the presenter says it is due or when the intent flag
        // forces it.
        if (presenter.isNotSyncedFacesDeleteSuggestNeedShow() || notResetFaceIdDeleteSuggest) {
            showNotSyncedFacesDeleteDialogSuggest()
        }
    }

    private fun handleDeletefacesSuggest() {
        // The suggestion is marked as shown here only in the forced case. The delete button marks
        // it on its own.
        if (notResetFaceIdDeleteSuggest) {
            presenter.setNotSyncedFacesDeleteSuggestShowed()
        }
    }

    private fun showNotSyncedFacesDeleteDialogSuggest() {
        val theme = if (UserRepository.isDarkTheme()) R.style.ActivityDialog_Midnight
        else R.style.ActivityDialog_Azure

        val dialog = AlertDialog.Builder(ContextThemeWrapper(this, theme))
            .setTitle(Html.fromHtml("<b>${getString(R.string.face_id_dialog_has_not_synced_faces_header)}</b>"))
            .setMessage(getString(R.string.face_id_dialog_has_not_synced_faces_desc))
            .setPositiveButton(Html.fromHtml("<b>${getString(R.string.face_id_delete)}</b>")) { _, _ ->
                presenter.deleteAllNotSyncedFaces()
                presenter.setNotSyncedFacesDeleteSuggestShowed()
            }
            .setNegativeButton(android.R.string.cancel) { _, _ ->
                handleDeletefacesSuggest()
            }
            .setOnDismissListener { handleDeletefacesSuggest() }
            .setCancelable(false)
            .create()

        dialog.show()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.unbind()
    }

    private fun addNew() {
        startForResult.launch(Intent(this, AddPhotoActivity::class.java))
    }
}
