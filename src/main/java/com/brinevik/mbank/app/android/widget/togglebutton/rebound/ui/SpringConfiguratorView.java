/*
 * Builds a slide-out panel for tuning rebound spring configurations: a spinner lists the configs
 * held by the SpringConfigRegistry, and two seek bars edit the tension and friction of the
 * selected config in place. Picking a spinner entry stores that config in selectedConfig and
 * pushes its values into the seek bars, whose listener converts progress back into Origami values
 * and writes them into the same config object. A spring moves the panel's translationY between
 * 40dp and 280dp, and pressing the handle flips the spring's end value between 0 and 1. The
 * constructor builds the content view before wiring listeners or calling refreshConfigs, because
 * the widget fields are only assigned inside createContentView.
 */
package com.brinevik.mbank.app.android.widget.togglebutton.rebound.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import com.facebook.rebound.OrigamiValueConverter;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringConfigRegistry;
import com.facebook.rebound.SpringListener;
import com.facebook.rebound.SpringSystem;
import com.facebook.rebound.ui.Util;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 用于调节弹簧配置张力和摩擦力的视图，可通过顶部把手展开和收起。
 */
public class SpringConfiguratorView extends FrameLayout {

  /**
   * Labels show at most one decimal, e.g. 12.34 is shown as "12.3" and 40.0 as "40".
   */
  private static final DecimalFormat decimalFormat = new DecimalFormat(
      "#.#");

  /**
   * Assigned in createContentView, so these stay null until the constructor has called it.
   */
  private Spinner presetSpinner;
  private SeekBar tensionSeekBar;
  private SeekBar frictionSeekBar;
  private TextView tensionText;
  private TextView frictionText;

  private final SpringConfigRegistry configRegistry;
  private final ConfigAdapter adapter;
  /**
   * Pixel bounds for translationY; spring value 0 maps to minTranslationY and 1 maps to
   * maxTranslationY.
   */
  private final float minTranslationY;
  private final float maxTranslationY;

  /**
   * Kept parallel to the adapter's labels: spinner position i selects configs.get(i), so both
   * lists must be filled in the same order.
   */
  private final List<SpringConfig> configs = new ArrayList<>();
  private final int textColor = Color.argb(255, 225, 225, 225);
  private final Spring spring;

  /**
   * Null until the spinner reports a selection; SeekBarListener writes tension and friction
   * straight into this object.
   */
  private SpringConfig selectedConfig;

  public SpringConfiguratorView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  public SpringConfiguratorView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    SpringSystem springSystem = SpringSystem.create();
    configRegistry = SpringConfigRegistry.getInstance();
    adapter = new ConfigAdapter(context);
    Resources res = getResources();
    minTranslationY = Util.dpToPx(40, res);
    maxTranslationY = Util.dpToPx(280, res);
    spring = springSystem.createSpring();

    SpringUpdateListener springListener = new SpringUpdateListener();
    // Starting with current and end value both 1 leaves the spring at rest at the maxTranslationY
    // end; the view's matching start position is set at the end of the constructor.
    spring.setCurrentValue(1D).setEndValue(1D).addListener(springListener);

    // Has to run before the lines below, which use the seek bars and spinner it creates.
    addView(createContentView(context));

    // 初始化UI元素状态
    SeekBarListener seekBarListener = new SeekBarListener();
    // A range of 0..100000 gives fine steps; progress maps linearly onto Origami tension 0..200
    // here and friction 0..50 below.
    tensionSeekBar.setMax(100000);
    tensionSeekBar.setOnSeekBarChangeListener(seekBarListener);

    frictionSeekBar.setMax(100000);
    frictionSeekBar.setOnSeekBarChangeListener(seekBarListener);

    presetSpinner.setAdapter(adapter);
    presetSpinner.setOnItemSelectedListener(new ItemSelectedListener());

    // Fills the spinner and selects position 0, which loads that config into the seek bars.
    refreshConfigs();
    // Places the panel at the value-1 end so it agrees with the spring's starting state.
    setTranslationY(maxTranslationY);
  }

  /**
   * Returns a 300dp-tall container holding a semi-transparent content holder with the spinner at
   * the top and the tension and friction rows near the bottom, plus a 60x40dp touch handle
   * centered at the top; it also assigns the spinner, seek bar and label fields.
   */
  @SuppressLint("NewApi")
  private View createContentView(Context context) {
    Resources res = getResources();
    int smallMargin = Util.dpToPx(5, res);
    int mediumMargin = Util.dpToPx(10, res);
    int largeMargin = Util.dpToPx(20, res);

    // Width 0 with weight 1 lets each seek bar take whatever width is left beside its fixed 50dp
    // label; the same params object is shared by both seek bars.
    TableLayout.LayoutParams seekBarParams = new TableLayout.LayoutParams(
        0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
    seekBarParams.setMargins(0, 0, smallMargin, 0);

    FrameLayout container = new FrameLayout(context);
    container.setLayoutParams(Util.createLayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        Util.dpToPx(300, res)));

    FrameLayout contentHolder = new FrameLayout(context);
    FrameLayout.LayoutParams holderParams = Util.createMatchParams();
    // The 20dp top margin makes the 40dp handle overlap the holder's top edge by half its height.
    holderParams.setMargins(0, largeMargin, 0, 0);
    contentHolder.setLayoutParams(holderParams);
    contentHolder.setBackgroundColor(Color.argb(100, 0, 0, 0));

    container.addView(contentHolder);

    // MODE_DIALOG shows the preset list in a dialog instead of a dropdown.
    presetSpinner = new Spinner(context, Spinner.MODE_DIALOG);
    FrameLayout.LayoutParams spinnerParams = Util.createMatchWrapParams();
    spinnerParams.gravity = Gravity.TOP;
    spinnerParams.setMargins(mediumMargin, mediumMargin, mediumMargin, 0);
    presetSpinner.setLayoutParams(spinnerParams);

    contentHolder.addView(presetSpinner);

    LinearLayout inputHolder = new LinearLayout(context);
    FrameLayout.LayoutParams inputParams = Util.createMatchWrapParams();
    // Lifts the two input rows 80dp above the holder's bottom edge.
    inputParams.setMargins(0, 0, 0, Util.dpToPx(80, res));
    inputParams.gravity = Gravity.BOTTOM;
    inputHolder.setLayoutParams(inputParams);
    inputHolder.setOrientation(LinearLayout.VERTICAL);

    contentHolder.addView(inputHolder);

    LinearLayout tensionContainer = new LinearLayout(context);
    FrameLayout.LayoutParams seekLayoutParams = Util.createMatchWrapParams();
    seekLayoutParams.setMargins(mediumMargin, mediumMargin, mediumMargin, largeMargin);
    tensionContainer.setPadding(mediumMargin, mediumMargin, mediumMargin, mediumMargin);
    tensionContainer.setLayoutParams(seekLayoutParams);
    tensionContainer.setOrientation(LinearLayout.HORIZONTAL);

    inputHolder.addView(tensionContainer);

    tensionSeekBar = new SeekBar(context);
    tensionSeekBar.setLayoutParams(seekBarParams);
    tensionContainer.addView(tensionSeekBar);

    tensionText = new TextView(getContext());
    tensionText.setTextColor(textColor);
    FrameLayout.LayoutParams textParams = Util.createLayoutParams(Util.dpToPx(50, res), ViewGroup.LayoutParams.MATCH_PARENT);
    tensionText.setGravity(Gravity.LEFT | Gravity.CENTER);
    tensionText.setLayoutParams(textParams);
    tensionText.setMaxLines(1);

    tensionContainer.addView(tensionText);

    LinearLayout frictionContainer = new LinearLayout(context);
    FrameLayout.LayoutParams frictionParams = Util.createMatchWrapParams();
    frictionParams.setMargins(mediumMargin, mediumMargin, mediumMargin, largeMargin);
    frictionContainer.setPadding(mediumMargin, mediumMargin, mediumMargin, mediumMargin);
    frictionContainer.setLayoutParams(frictionParams);
    frictionContainer.setOrientation(LinearLayout.HORIZONTAL);

    inputHolder.addView(frictionContainer);

    frictionSeekBar = new SeekBar(context);
    frictionSeekBar.setLayoutParams(seekBarParams);
    frictionContainer.addView(frictionSeekBar);

    frictionText = new TextView(getContext());
    frictionText.setTextColor(textColor);
    FrameLayout.LayoutParams fricTextParams = Util.createLayoutParams(Util.dpToPx(50, res), ViewGroup.LayoutParams.MATCH_PARENT);
    frictionText.setGravity(Gravity.LEFT | Gravity.CENTER);
    frictionText.setLayoutParams(fricTextParams);
    frictionText.setMaxLines(1);
    frictionContainer.addView(frictionText);

    View dragHandle = new View(context);
    FrameLayout.LayoutParams handleParams = Util.createLayoutParams(
        Util.dpToPx(60, res),
        Util.dpToPx(40, res));
    handleParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
    dragHandle.setLayoutParams(handleParams);
    // Touching the handle is the one way the panel moves: each press flips the spring target.
    dragHandle.setOnTouchListener(new TouchListener());

    dragHandle.setBackgroundColor(Color.argb(255, 0, 164, 209));
    container.addView(dragHandle);

    return container;
  }

  /**
   * Converts the config to Origami values and scales them onto 0..100000, e.g. tension 40 gives 40
   * * 100000 / 200 = 20000 and friction 7 gives 7 * 100000 / 50 = 14000. When progress changes,
   * setProgress fires SeekBarListener, which writes values derived from the rounded progress back
   * into selectedConfig and updates the labels.
   */
  private void updateSeekBars(SpringConfig config) {
    int tensionProgress = Math.round(
        (float) OrigamiValueConverter.origamiValueFromTension(config.tension)
            * 100000 / 200);
    int frictionProgress = Math.round(
        (float) OrigamiValueConverter.origamiValueFromFriction(config.friction)
            * 100000 / 50);

    tensionSeekBar.setProgress(tensionProgress);
    frictionSeekBar.setProgress(frictionProgress);
  }

  private void toggleSpringEndpoint() {
    double currentEndpoint = spring.getEndValue();
    // Any end value other than exactly 1 goes to 1, so repeated presses alternate 1 → 0 → 1.
    double endpoint = currentEndpoint == 1 ? 0 : 1;
    spring.setEndValue(endpoint);
  }

  /**
   * 从配置注册表重新填充选择器，默认配置总是放在列表末尾。
   */
  public void refreshConfigs() {
    // Keys are configs and values are their display labels.
    Map<SpringConfig, String> config =
        configRegistry.getAllSpringConfig();
    adapter.clearItems();
    configs.clear();

    for (Map.Entry<SpringConfig, String> kvp : config.entrySet()) {
      // Reference comparison skips the default config here so that it is added exactly once, at
      // the end.
      if (kvp.getKey() == SpringConfig.defaultConfig) {
        continue;
      }

      configs.add(kvp.getKey());
      adapter.addItem(kvp.getValue());
    }

    configs.add(SpringConfig.defaultConfig);
    // The label comes from the same map lookup, so the default's label is whatever the registry
    // stores for it.
    adapter.addItem(config.get(SpringConfig.defaultConfig));

    adapter.notifyDataSetChanged();
    if (configs.size() > 0) {
      // Selection triggers ItemSelectedListener, which sets selectedConfig and syncs the seek
      // bars.
      presetSpinner.setSelection(0);
    }
  }

  /**
   * Supplies the spinner's labels, each shown as a padded TextView in the panel's text color; the
   * item id is simply the position.
   */
  private class ConfigAdapter extends BaseAdapter {

    private final Context context;
    private final List<String> items;

    public ConfigAdapter(Context context) {
      this.context = context;
      this.items = new ArrayList<>();
    }

    public void clearItems() {
      items.clear();
      notifyDataSetChanged();
    }

    public void addItem(String itemText) {
      items.add(itemText);
      notifyDataSetChanged();
    }

    @Override
    public int getCount() {
      return items.size();
    }

    @Override
    public Object getItem(int position) {
      return items.get(position);
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      TextView view;
      // Reuses the recycled view when one is given, otherwise builds a new TextView with 12dp
      // padding.
      if (convertView == null) {
        view = new TextView(context);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(params);
        int padding = Util.dpToPx(12, getResources());
        view.setPadding(padding, padding, padding, padding);
        view.setTextColor(textColor);
      } else {
        view = (TextView) convertView;
      }

      view.setText(items.get(position));
      return view;
    }
  }

  /**
   * 根据弹簧当前值在最小和最大 translationY 之间移动视图。
   */
  private class SpringUpdateListener implements SpringListener {

    @Override
    public void onSpringUpdate(Spring spring) {
      float val = (float) spring.getCurrentValue();
      // Linear map from spring value to pixels, e.g. with 40dp and 280dp, value 0.5 gives 40 + 0.5
      // * 240 = 160dp; values past 0 or 1 during overshoot move the panel past those bounds.
      float scaledValue = minTranslationY + (val * (maxTranslationY - minTranslationY));
      setTranslationY(scaledValue);
    }

    @Override
    public void onSpringAtRest(Spring spring) {
    }

    @Override
    public void onSpringActivate(Spring spring) {
    }

    @Override
    public void onSpringEndStateChange(Spring spring) {
    }

  }

  /**
   * 按下把手时切换弹簧的目标值。
   */
  private class TouchListener implements View.OnTouchListener {

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
      // Only ACTION_DOWN toggles, so one press flips the target once; returning true for every
      // action keeps the rest of the gesture on the handle.
      switch (motionEvent.getAction()) {
        case MotionEvent.ACTION_DOWN:
          toggleSpringEndpoint();
          return true;
      }

      return true;
    }
  }

  /**
   * 根据拖动条进度更新当前选中配置的张力和摩擦力。
   */
  private class SeekBarListener implements SeekBar.OnSeekBarChangeListener {

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
      // Runs for programmatic changes as well, since fromUser is not checked; e.g. progress 20000
      // gives 20000 * 200 / 100000 = 40 and the label "T:40".
      if (seekBar == tensionSeekBar) {
        double value = progress * 200F / 100000F;
        // Mutates the registry's config object itself, so anything holding the same SpringConfig
        // instance sees the new tension.
        selectedConfig.tension = OrigamiValueConverter.tensionFromOrigamiValue(value);
        String label = decimalFormat.format(value);
        tensionText.setText("T:" + label);
      }

      if (seekBar == frictionSeekBar) {
        // E.g. progress 14000 gives 14000 * 50 / 100000 = 7 and the label "F:7".
        double value = progress * 50F / 100000F;
        selectedConfig.friction = OrigamiValueConverter.frictionFromOrigamiValue(value);
        String label = decimalFormat.format(value);
        frictionText.setText("F:" + label);
      }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
  }

  /**
   * 监听选择器的选择并更新拖动条。
   */
  private class ItemSelectedListener implements AdapterView.OnItemSelectedListener {

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
      // Relies on configs and the adapter having been filled in the same order by refreshConfigs.
      selectedConfig = configs.get(position);
      updateSeekBars(selectedConfig);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
  }
}
