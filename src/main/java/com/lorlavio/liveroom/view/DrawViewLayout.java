/*
 * Wraps an inflated whiteboard layout in a ConstraintLayout and wires its tool buttons, colour
 * grid, width slider and drawing surface together, so that local strokes and text reach a listener
 * and annotations from elsewhere get drawn. A tool click goes through setDrawToolsState, which
 * sets the drawing surface type, recomputes the pen width from the last slider value and refreshes
 * the button icons. setWhiteboardToolState decides which tools a user sees from their board and
 * mouse grants. Touch callbacks from the drawing surface become listener calls for an in-progress
 * round, committed text and the newest local annotation on touch-up. A text-input dialog
 * controller is created on the first text tap and released by onDestroy, while other public
 * methods drive a secondary board's background, owner name, timer and bars.
 */
package com.lorlavio.liveroom.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.blankj.utilcode.util.StringUtils;
import com.lorlavio.liveroom.LiveRoom;
import com.lorlavio.liveroom.R;
import com.lorlavio.liveroom.adapter.ColorAdapter;
import com.lorlavio.liveroom.bean.Annotations;
import com.lorlavio.liveroom.bean.LittleBoardBean;
import com.lorlavio.liveroom.bean.VideoUser;
import com.lorlavio.liveroom.databinding.LayoutDrawviewLayoutBinding;
import com.lorlavio.liveroom.extension.DataEventClickListener;
import com.lorlavio.liveroom.glide.GlideApp;
import com.lorlavio.liveroom.utils.LViewUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * All three constructors funnel into initView, so every instance has its layout inflated and its
 * defaults and listeners installed before it is used.
 */
public class DrawViewLayout extends ConstraintLayout {

    private LayoutDrawviewLayoutBinding binding;
    private Context context;
    /**
     * Receiver for outgoing annotations; it may stay null, in which case every send inside the
     * touch callbacks is skipped.
     */
    private DrawViewLayoutInterface drawViewLayoutInterface;
    private ColorAdapter colorAdapter;
    /**
     * Eight fixed colour strings indexed by colour-grid position; index 0 is the default pen
     * colour set in initData and restored in switchLittleWhiteBoard.
     */
    private final List<String> colors = Arrays.asList("#000000","#FFFFFF","#FF0000","#F09A37","#FFF700","#34C759", "#5AC8FA","#E740FD");
    /**
     * Raw slider value last applied, not a pixel width; it is kept so that a tool switch can
     * convert the same value with the new tool's formula.
     */
    private int penSeekValue = 3;
    /**
     * Null until the first text-tool touch creates it, and null again after onDestroy;
     * dismissEditDialog and setKeyBoardLisener check for that.
     */
    private EditDrawTextDialogController editDrawTextDialogController;
    public DrawViewLayout(Context context) {
        super(context);
        initView(context);
    }

    public DrawViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DrawViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with attachToRoot false and then added explicitly, so the binding root becomes
        // a child of this layout exactly once.
        binding = LayoutDrawviewLayoutBinding.inflate(inflater,this,false);
        addView(binding.getRoot());
        initData();
        initLisener();
    }

    /**
     * Restores default state: the first colour selected, the colour panel hidden, surface type 3
     * (the type the mouse button selects), both drag areas reset and the pen width derived from
     * penSeekValue. With the default value 3 and type 3 the width is 3*8/5 = 4. Calling it again
     * replaces the colour adapter.
     */
    public void initData() {
        colorAdapter = new ColorAdapter(context);
        colorAdapter.setColors(colors);
        binding.colorPickView.setVisibility(GONE);
        binding.gvColor.setAdapter(colorAdapter);
        colorAdapter.setSelectIndex(0);

        // The type has to be set before updateDrawPenWidth below, because that method picks its
        // formula from the current type.
        binding.drawView.setType(3);
        binding.drawView.setPenColor(colors.get(0));
        binding.mouseDrag.reset();
        binding.toolsDrag.reset();
        updateDrawPenWidth(penSeekValue);
        resetDrawToolsState();
    }

    /**
     * Converts a slider value v to a pen width by the current surface type: type 7 uses v*3+3,
     * type 1 uses v*4, every other type v*8/5 with integer division. For v = 3 that gives 12, 12
     * and 4; for v = 0 it gives 3, 0 and 0. The raw value is stored so a later tool switch can
     * reapply it.
     */
    public void updateDrawPenWidth(int seekValue){
        // 文字工具 / 橡皮擦 / 其他工具 使用不同的粗细换算
        int penWidth = binding.drawView.getType() == 7 ? seekValue*3+3 : binding.drawView.getType() == 1 ? seekValue*4 : seekValue*8/5;
        penSeekValue = seekValue;
        binding.drawView.setPenWidth(penWidth);
    }

    public ImageView getVideoShotView(){
        return binding.videoShot;
    }

    @SuppressLint("Range")
    private void initLisener() {
        // The set only serves to attach the same listener once per button; iteration order does
        // not matter because onValidClick dispatches on view identity.
        Set<ImageView> setBtns = new HashSet<>(Arrays.asList(binding.btnMouse,binding.btnPen,binding.btnRect,binding.btnEraser,binding.btnChar,binding.indicator));
        for (ImageView imageView : setBtns) {
            imageView.setOnClickListener(onClickListener);
        }
        binding.colorPickView.setOnClickListener(onClickListener);
        // On every draw pass the toolbar's on-screen bounds are copied into toolsDrag's rect, and
        // below the mouse button's into mouseDrag's, so those rects follow any layout change
        // without a separate measuring step.
        binding.whiteboardToolView.getViewTreeObserver().addOnDrawListener(new ViewTreeObserver.OnDrawListener() {
            @Override
            public void onDraw() {
                binding.whiteboardToolView.getGlobalVisibleRect(binding.toolsDrag.getDragRect());
            }
        });
        binding.btnMouse.getViewTreeObserver().addOnDrawListener(new ViewTreeObserver.OnDrawListener() {
            @Override
            public void onDraw() {
                binding.btnMouse.getGlobalVisibleRect(binding.mouseDrag.getDragRect());
            }
        });
        // The grid position indexes colors directly, so the adapter's list must match these eight
        // entries; picking a colour also closes the panel.
        binding.gvColor.setOnItemClickListener((parent, view, position, id) -> {
            binding.drawView.setPenColor(colors.get(position));
            binding.colorPickView.setVisibility(GONE);
            colorAdapter.setSelectIndex(position);
        });

        binding.drawView.setOnTouchCallback(new DrawView.OnTouchCallback() {
            @Override
            public void onTouchDown(float x, float y) {
                // Any touch on the surface closes the colour panel; only type 7, the type the text
                // button selects, does more.
                binding.colorPickView.setVisibility(GONE);
                if (binding.drawView.getType() == 7) {
                    // The controller is built once and reused; the cast requires this view's
                    // context to be an Activity whenever the text tool is touched.
                    if (editDrawTextDialogController == null) {
                        editDrawTextDialogController = new EditDrawTextDialogController((Activity) context);
                        editDrawTextDialogController.setEditDrawTextDialogInterfaceLisener(new EditDrawTextDialogController.EditDrawTextDialogInterface() {
                            @Override
                            public void editTextCallBack(String text) {
                                if (binding.drawView.getDrawEditTextView()!=null){
                                    binding.drawView.getDrawEditTextView().setTextContent(text);
                                }
                            }

                            @SuppressLint("NewApi")
                            @Override
                            public void editComPlete(boolean isDisMiss, String inPutText) {
                                // Commits only when the surface holds a pending text annotation
                                // and the edit view's content is not blank; blank input leaves the
                                // edit view shown. The annotation goes to the listener before it
                                // is drawn locally, then the floating edit view is hidden.
                                String textContent = binding.drawView.getDrawEditTextView().getTextContent();
                                if (binding.drawView.getFormMyAnnotaions() != null && !StringUtils.isTrimEmpty(textContent)) {
                                    Annotations formMyAnnotaions = binding.drawView.getFormMyAnnotaions();
                                    formMyAnnotaions.setText(textContent);
                                    if (drawViewLayoutInterface != null) {
                                        drawViewLayoutInterface.sendCMD8Message(formMyAnnotaions);
                                    }
                                    binding.drawView.drawMyText(formMyAnnotaions);
                                    if (binding.drawView.getDrawEditTextView()!=null){
                                        binding.drawView.getDrawEditTextView().showOrHindEditView(false);
                                    }
                                }
                            }
                        });
                    }

                    // The floating edit view is placed at the touch point, using the surface
                    // width, before the input dialog opens.
                    if (binding.drawView.getDrawEditTextView()!=null){
                        binding.drawView.getDrawEditTextView().showOrHindEditView(true);
                        int width = binding.drawView.getWidth();
                        binding.drawView.getDrawEditTextView().setDrawEditTextViewXY(x,y,width);
                    }
                    editDrawTextDialogController.showInputTextDialog();

                }
            }

            @Override
            public void onTouchMove(float x, float y) {

            }
            @Override
            public void onTouchUp(boolean isRemove) {
                // Scans from the end for the newest annotation flagged isLocal and skips the rest.
                // For a list [local A, non-local B, non-local C] A is reported; with no local
                // entry nothing is sent.
                if (binding.drawView.getAnnotations() != null && binding.drawView.getAnnotations().size() >= 1) {
                    // 从后往前找最近一条本地绘制的标注
                    Annotations annotations = null;
                    for (int i = binding.drawView.getAnnotations().size()-1; i >= 0; i--) {
                        Annotations item = binding.drawView.getAnnotations().get(i);
                        if (item.isLocal) {
                            annotations = item;
                            break;
                        }
                    }
                    if (annotations != null) {
                        if (drawViewLayoutInterface != null) {
                            drawViewLayoutInterface.onDrawViewTouchUp(annotations,isRemove);
                        }
                    }
                }
            }

            @Override
            public void sendTempData() {
                // Flushes the current round of in-progress annotations to the listener, then
                // stores the end point of its last segment as the surface's last position so the
                // next round continues from there. Setting the temp field to null afterwards means
                // the null check at entry stops the same round from being sent twice.
                if (binding.drawView.getTempMyOneRoundAnnotations() !=  null) {
                    if (drawViewLayoutInterface != null) {
                        drawViewLayoutInterface.sendCMD18Message(binding.drawView.getTempMyOneRoundAnnotations());
                    }
                    if (binding.drawView.getTempMyOneRoundAnnotations().getData() != null && binding.drawView.getTempMyOneRoundAnnotations().getData().size() > 0) {
                        if(binding.drawView.getTempMyOneRoundAnnotations().getData().get(binding.drawView.getTempMyOneRoundAnnotations().getData().size()-1) != null){
                            binding.drawView.setLastX(binding.drawView.getTempMyOneRoundAnnotations().getData().get(binding.drawView.getTempMyOneRoundAnnotations().getData().size()-1).getX2());
                            binding.drawView.setLastY(binding.drawView.getTempMyOneRoundAnnotations().getData().get(binding.drawView.getTempMyOneRoundAnnotations().getData().size()-1).getY2());
                        }
                    }
                    binding.drawView.setTempMyOneRoundAnnotations(null);
                }
            }
        });
        // Every slider change, from the user or not, recomputes the width for the current tool.
        binding.seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                updateDrawPenWidth(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


    }

    public void switchDrawViewData(){
        binding.drawView.switchDrawViewData();
    }

    public void setAnnotations(List<Annotations> annotations){
        binding.drawView.setAnnotations(annotations);
    }

    public void drawReceiveData(Annotations annotations,String loginUserId){
        // The loginUserId is passed straight through; this path always passes false where the temp
        // path passes true.
        binding.drawView.receiveData(annotations,false,loginUserId);
    }

    public void drawReceiveTempData(Annotations annotations,String loginUserId){
        // Null input is dropped here rather than handed to the surface.
        if (annotations == null) {
            return;
        }
        binding.drawView.receiveTempData(annotations,true,loginUserId);
    }

    public void dismissEditDialog(){
        // Hides the floating text view and closes the input dialog if a controller exists;
        // setKeyBoardLisener runs the same steps.
        if (binding.drawView.getDrawEditTextView()!=null){
            binding.drawView.getDrawEditTextView().showOrHindEditView(false);
        }
        if (editDrawTextDialogController != null && editDrawTextDialogController.getEditDialog() !=null) {
            editDrawTextDialogController.disMissEditDialog();
        }

    }

    /**
     * One listener serves the tool buttons, the colour panel and the collapse indicator. Tool and
     * panel clicks act only when the LiveRoom role is 1; pen, rectangle, eraser and text are also
     * ignored while the surface's move flag is set. The mouse button skips the move-flag check,
     * and the indicator skips both checks.
     */
    private final DataEventClickListener onClickListener = new DataEventClickListener(0L) {
        @Override
        public void onValidClick(View v) {
            if (v == binding.btnMouse) {
                if (LiveRoom.getInstance().getRole() == 1) {
                    setDrawToolsState(3);
                }
            } else if (v == binding.btnPen) {
                if (LiveRoom.getInstance().getRole() == 1) {
                    if (!binding.drawView.isMoveFlag()){
                        setDrawToolsState(0);
                    }
                }
            } else if (v == binding.btnRect) {
                if (LiveRoom.getInstance().getRole() == 1) {
                    if (!binding.drawView.isMoveFlag()){
                        setDrawToolsState(2);
                    }
                }
            } else if (v == binding.btnEraser) {
                if (LiveRoom.getInstance().getRole() == 1) {
                    if (!binding.drawView.isMoveFlag()){
                        setDrawToolsState(1);
                    }
                }
            } else if (v == binding.btnChar) {
                if (LiveRoom.getInstance().getRole() == 1) {
                    if (!binding.drawView.isMoveFlag()){
                        setDrawToolsState(7);
                    }
                }
            } else if (v == binding.colorPickView) {
                if (LiveRoom.getInstance().getRole() == 1) {
                    LViewUtils.setViewVisiblity(binding.colorPickView, GONE);
                }
            }  else if (v == binding.indicator) {
                if (expandTools) {
                    collapseTools();
                } else {
                    expandTools();
                }
            }
        }
    };

    public void setDrawViewType(int type){
        binding.drawView.setType(type);
    }


    private void setColorPickViewType(int type){
        // Shows the selected tool's icon in the colour panel header; a type with no branch, such
        // as 3, leaves the previous icon in place.
        if (type == 2) {
            binding.ivType.setImageResource(R.mipmap.icon_rected);
        } else if (type == 0) {
            binding.ivType.setImageResource(R.mipmap.icon_pened);
        } else if (type == 1) {
            binding.ivType.setImageResource(R.mipmap.icon_erased);
        } else if (type == 7) {
            binding.ivType.setImageResource(R.mipmap.icon_chared);
        }
    }
    /**
     * description： 设置白板工具
     */
    public void setWhiteboardToolState(VideoUser videoUser) {
        // With neither grant the user gets type 6 and no toolbar, colour panel or mouse button.
        // Otherwise all tools are reset to hidden with plain icons, then each grant reopens its
        // part: the board grant turns types 6, 3 and 0 into the pen and keeps rectangle, eraser or
        // text as they were, and the mouse grant then forces type 3. Example: both grants 1 with
        // type 2 leaves the rectangle icon highlighted while the type becomes 3 with the mouse
        // icon highlighted. Pen width is not recomputed here.
        if (videoUser.getGrantBoard() == 0
                && videoUser.getGrantMouse() == 0) {
            // Expanding first makes every tool button visible inside the hidden toolbar, so a
            // later board grant shows the full set.
            expandTools();
            LViewUtils.setViewVisiblity(binding.whiteboardToolView, GONE);
            LViewUtils.setViewVisiblity(binding.colorPickView, GONE);
            LViewUtils.setViewVisiblity(binding.btnMouse, GONE);
            setDrawViewType(6);
        } else {
            resetWhiteboardTool();
            if (videoUser.getGrantBoard() == 1) {
                LViewUtils.setViewVisiblity(binding.whiteboardToolView, VISIBLE);
                if(binding.drawView.getType() == 6 || binding.drawView.getType() == 3 || binding.drawView.getType() == 0){
                    setDrawViewType(0);
                    binding.btnPen.setImageResource(R.mipmap.icon_pened);
                }
                if(binding.drawView.getType() == 2) {
                    binding.btnRect.setImageResource(R.mipmap.icon_rected);
                } else if(binding.drawView.getType() == 1) {
                    binding.btnEraser.setImageResource(R.mipmap.icon_erased);
                } else if(binding.drawView.getType() == 7) {
                    binding.btnChar.setImageResource(R.mipmap.icon_chared);
                }

            } else {
                expandTools();
                LViewUtils.setViewVisiblity(binding.whiteboardToolView, GONE);
                LViewUtils.setViewVisiblity(binding.colorPickView, GONE);
            }
            if (videoUser.getGrantMouse() == 1) {
                LViewUtils.setViewVisiblity(binding.btnMouse, VISIBLE);
                binding.btnMouse.setImageResource(R.mipmap.icon_moused);
                setDrawViewType(3);
            }
        }
    }

    /**
     * 切换当前绘图工具并刷新工具栏
     */
    private void setDrawToolsState(int toolType) {
        // Mouse hides the colour panel; pen, rectangle and text show it together with the colour
        // grid; the eraser shows the panel but hides the grid.
        if (toolType == 3) {
            LViewUtils.setViewVisiblity(binding.colorPickView, GONE);
        } else if (toolType == 0) {
            LViewUtils.setViewVisiblity(binding.gvColor, VISIBLE);
            LViewUtils.setViewVisiblity(binding.colorPickView, VISIBLE);
        } else if (toolType == 2) {
            LViewUtils.setViewVisiblity(binding.gvColor, VISIBLE);
            LViewUtils.setViewVisiblity(binding.colorPickView, VISIBLE);
        } else if (toolType == 1) {
            LViewUtils.setViewVisiblity(binding.gvColor, GONE);
            LViewUtils.setViewVisiblity(binding.colorPickView, VISIBLE);
        } else if (toolType == 7) {
            LViewUtils.setViewVisiblity(binding.colorPickView, VISIBLE);
            LViewUtils.setViewVisiblity(binding.gvColor, VISIBLE);
        }
        // The type changes first because updateDrawPenWidth and resetDrawToolsState both read it,
        // so the width formula and the highlighted button follow the new tool.
        setDrawViewType(toolType);
        updateDrawPenWidth(penSeekValue);
        setColorPickViewType(toolType);
        resetDrawToolsState();
    }

    /**
     * 隐藏所有工具
     */
    private void resetWhiteboardTool() {
        // Callers re-show afterwards whatever the grants allow; until then no tool, panel or mouse
        // button is visible and every icon is in its plain form.
        LViewUtils.setViewVisiblity(binding.whiteboardToolView, GONE);
        LViewUtils.setViewVisiblity(binding.colorPickView, GONE);
        LViewUtils.setViewVisiblity(binding.btnMouse, GONE);
        binding.btnPen.setImageResource(R.mipmap.icon_pen);
        binding.btnMouse.setImageResource(R.mipmap.icon_mouse);
        binding.btnRect.setImageResource(R.mipmap.icon_rect);
        binding.btnEraser.setImageResource(R.mipmap.icon_erase);
        binding.btnChar.setImageResource(R.mipmap.icon_char);
    }

    /**
     * description：重置工具栏图标
     */
    private void resetDrawToolsState() {
        // Always expands the toolbar, then makes every icon plain and highlights only the one
        // matching the current type; a type with no button, such as 6, leaves all icons plain.
        expandTools();
        binding.btnMouse.setImageResource(R.mipmap.icon_mouse);
        binding.btnPen.setImageResource(R.mipmap.icon_pen);
        binding.btnRect.setImageResource(R.mipmap.icon_rect);
        binding.btnEraser.setImageResource(R.mipmap.icon_erase);
        binding.btnChar.setImageResource(R.mipmap.icon_char);

        if (binding.drawView.getType() == 3) {
            binding.btnMouse.setImageResource(R.mipmap.icon_moused);
        } else if (binding.drawView.getType() == 1) {
            binding.btnEraser.setImageResource(R.mipmap.icon_erased);
        } else if (binding.drawView.getType() == 0) {
            binding.btnPen.setImageResource(R.mipmap.icon_pened);
        } else if (binding.drawView.getType() == 2) {
            binding.btnRect.setImageResource(R.mipmap.icon_rected);
        } else if (binding.drawView.getType() == 7) {
            binding.btnChar.setImageResource(R.mipmap.icon_chared);
        }
    }

    public void setViewVisible(String viewName,int visible){
        // Only these two names are recognised; any other name is silently ignored.
        switch (viewName){
            case "drawViewBackGroundImg":
                LViewUtils.setViewVisiblity(binding.drawViewBackGroundImg, visible);
                break;
            case "colorPickView":
                LViewUtils.setViewVisiblity(binding.colorPickView, visible);
                break;
        }


    }

    /**
     * True while all tool buttons are shown; each indicator click flips between this and the
     * collapsed state.
     */
    private boolean expandTools = true;

    private void collapseTools() {
        // Hides every tool button except the one for the current type and turns the indicator 180
        // degrees. With type 2 only the rectangle stays; with type 3 or 6 all four are hidden. The
        // mouse button is never hidden here.
        expandTools = false;
        binding.indicator.setRotation(180);
        if (binding.drawView.getType() != 0) {
            binding.btnPen.setVisibility(GONE);
        }
        if (binding.drawView.getType() != 2) {
            binding.btnRect.setVisibility(GONE);
        }
        if (binding.drawView.getType() != 7) {
            binding.btnChar.setVisibility(GONE);
        }
        if (binding.drawView.getType() != 1) {
            binding.btnEraser.setVisibility(GONE);
        }
    }

    private void expandTools() {
        expandTools = true;
        binding.indicator.setRotation(0);
        binding.btnPen.setVisibility(VISIBLE);
        binding.btnRect.setVisibility(VISIBLE);
        binding.btnChar.setVisibility(VISIBLE);
        binding.btnEraser.setVisibility(VISIBLE);
    }


    public void showLittleBoardTime(int duration,boolean stopBoard){
        // When stopBoard is true the timer restarts as if duration seconds had already passed, its
        // base set duration*1000 ms in the past, so a duration of 90 starts the display at 01:30.
        // When false the timer stops and it is hidden with its title and divider.
        if (stopBoard) {
            binding.tvWhiteBoardTime.stop();
            binding.tvWhiteBoardTime.setBase(SystemClock.elapsedRealtime() - duration * 1000);
            binding.tvWhiteBoardTime.setFormat("%s");
            binding.tvWhiteBoardTime.start();
            LViewUtils.setViewVisiblity(binding.viewline,VISIBLE);
            LViewUtils.setViewVisiblity(binding.tvtiletime,VISIBLE);
            LViewUtils.setViewVisiblity(binding.tvWhiteBoardTime,VISIBLE);
        } else {
            binding.tvWhiteBoardTime.stop();
            LViewUtils.setViewVisiblity(binding.viewline,GONE);
            LViewUtils.setViewVisiblity(binding.tvtiletime,GONE);
            LViewUtils.setViewVisiblity(binding.tvWhiteBoardTime,GONE);
        }
    }


    public void setKeyBoardLisener(int height){
        // A reported height of 20 or less closes the text editing UI the same way
        // dismissEditDialog does; larger heights change nothing.
        if (height<= 20) {
            if (binding.drawView.getDrawEditTextView()!=null){
                binding.drawView.getDrawEditTextView().showOrHindEditView(false);
            }
            if (editDrawTextDialogController != null && editDrawTextDialogController.getEditDialog() !=null) {
                editDrawTextDialogController.disMissEditDialog();
            }
        }
    }

    /**
     *@Description:切换小白板背景信息
     */
    @SuppressLint("NewApi")
    public void switchLittleWhiteBoard(LittleBoardBean littleBoardBean){
        String backImage = littleBoardBean.getBackImage();
        // A blank or whitespace-only image address keeps the current background and its visibility
        // unchanged.
        if (!StringUtils.isTrimEmpty(backImage)) {
            GlideApp.with(this).asDrawable().load(backImage).into(binding.drawViewImgBg);
            LViewUtils.setViewVisiblity(binding.drawViewImgBg,VISIBLE);
        }

        // Value 2 resets the colour to the first entry and the width to a fixed 2 directly on the
        // surface; penSeekValue and the slider keep their values, so the next tool switch or
        // slider move recomputes the width from them.
        if(littleBoardBean.getLittleBoard() ==2){
            binding.drawView.setPenColor(colors.get(0));
            colorAdapter.setSelectIndex(0);
            binding.drawView.setPenWidth(2);
        }

    }

    /**
     *@Description:显示小白板所属用户名称
     */
    @SuppressLint("NewApi")
    public void switchLittleWhiteBoardByCmd(long userId, List<LittleBoardBean.LittleBoardUsersBean> littleBoardUsers){
        // A null or empty list leaves the name label unchanged.
        if (littleBoardUsers != null && littleBoardUsers.size() > 0) {
            LittleBoardBean.LittleBoardUsersBean littleBoardUser = null;
            try{
                // findFirst().get() throws when no user has the given id; the catch leaves
                // littleBoardUser null, so the label is not updated.
                littleBoardUser = littleBoardUsers.stream().filter(it -> it.getId() == userId).findFirst().get();
            }catch (Exception e){
                e.printStackTrace();
            }

            if (littleBoardUser != null) {
                binding.tvWhiteBoardName.setText(littleBoardUser.getName()+StringUtils.getString(R.string.itswhiteboard));
            }
        }

    }

    public void setLittleWhiteBoardViewState(int state) {
        // State 0 hides the top and bottom bars and the background image; state 1 shows only the
        // bars, leaving the image to switchLittleWhiteBoard. Other values do nothing.
        if (state == 0) {
            LViewUtils.setViewVisiblity(binding.drawViewTopLayout,GONE);
            LViewUtils.setViewVisiblity(binding.drawViewBottomLayout,GONE);
            LViewUtils.setViewVisiblity(binding.drawViewImgBg,GONE);
        } else if (state == 1) {
            LViewUtils.setViewVisiblity(binding.drawViewTopLayout,VISIBLE);
            LViewUtils.setViewVisiblity(binding.drawViewBottomLayout,VISIBLE);
        }
    }

    public ImageView getDrawViewBackGroundImg() {
        return binding.drawViewBackGroundImg;
    }

    public void onDestroy(){
        // Dropping the reference means the next text tap builds a fresh controller and listener.
        if (editDrawTextDialogController != null) {
            editDrawTextDialogController.disMissEditDialog();
            editDrawTextDialogController = null;
        }
    }
    public void setDrawViewLayoutLisener(DrawViewLayoutInterface drawViewLayoutLisener) {
        this.drawViewLayoutInterface = drawViewLayoutLisener;
    }

    /**
     * Implemented by the owner of this view: sendCMD18Message receives in-progress rounds,
     * sendCMD8Message committed text, and onDrawViewTouchUp the newest local annotation with the
     * surface's remove flag.
     */
    public interface DrawViewLayoutInterface {
        void sendCMD18Message(Annotations myOneRoundAnnotations);

        void sendCMD8Message(Annotations myTextAnnotations);

        void onDrawViewTouchUp(Annotations annotations ,boolean isRemove);
    }

}
