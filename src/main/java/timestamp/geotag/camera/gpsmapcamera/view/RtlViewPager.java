/*
 * Mirrors a ViewPager for right-to-left layouts: while layoutDirection is 1, page indices passed
 * to setCurrentItem and x and returned by getCurrentItem are flipped with c() - index - 1, using
 * the installed adapter's c(). setAdapter wraps the caller's adapter in RtlPagerAdapter, which
 * flips the positions the pager hands it, and listeners are wrapped in RtlPageChangeListener,
 * which flips the positions reported back. The direction is set by onRtlPropertiesChanged and is
 * carried through SavedState, so a restored pager stays mirrored.
 */
package timestamp.geotag.camera.gpsmapcamera.view;

import T1.a_2;
import callback.DelegatingPagerAdapter;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import java.util.HashMap;

public class RtlViewPager extends ViewPager {
  public static final int DEFAULT_INDEX = 0;
  
  /**
   * Maps each listener passed to b to the wrapper actually registered with the pager; a listener
   * added twice keeps only its latest wrapper here.
   */
  public final HashMap<h, RtlPageChangeListener> listenerWrappers = new HashMap<>();
  
  /**
   * 0 for left-to-right and 1 for right-to-left; only onRtlPropertiesChanged and
   * onRestoreInstanceState change it.
   */
  public int layoutDirection = DEFAULT_INDEX;
  
  public RtlViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
  
  /**
   * Returns the adapter the pager holds, which is the RtlPagerAdapter wrapper when one is set,
   * unlike getAdapter.
   */
  a_2 getBaseAdapter() {
    return super.getAdapter();
  }
  
  a_2 getRawAdapter() {
    return super.getAdapter();
  }
  
  public final boolean isRtl() {
    return this.layoutDirection == 1;
  }
  
  @Override
  public final void b(h listener) {
    RtlPageChangeListener rtlPageChangeListener = new RtlPageChangeListener(listener);
    this.listenerWrappers.put(listener, rtlPageChangeListener);
    super.b(rtlPageChangeListener);
  }
  
  @Override
  public a_2 getAdapter() {
    // Unwraps to the caller's adapter, so outside code sees the object it passed to setAdapter;
    // the cast relies on the adapter having been installed through setAdapter here.
    RtlPagerAdapter rtlPagerAdapter = (RtlPagerAdapter)super.getAdapter();
    return (rtlPagerAdapter == null) ? null : rtlPagerAdapter.delegate;
  }
  
  @Override
  public int getCurrentItem() {
    int currentItem = super.getCurrentItem();
    a_2 adapter = super.getAdapter();
    // Example: with c() returning 5 and the pager on raw item 0, RTL mode reports item 4.
    return (adapter == null || !isRtl()) ? currentItem : (adapter.c() - currentItem - 1);
  }
  
  @Override
  public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Mode 0 is MeasureSpec.UNSPECIFIED, and 1073741824 below is MeasureSpec.EXACTLY.
    if (MeasureSpec.getMode(heightMeasureSpec) == 0) {
      // Unbounded height: size to the tallest child
      int maxHeight = 0;
      for (int index = 0; index < getChildCount(); index++) {
        View view = getChildAt(index);
        view.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, 0));
        int childHeight = view.getMeasuredHeight();
        if (childHeight > maxHeight)
          maxHeight = childHeight; 
      } 
      heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, 1073741824);
    } 
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }
  
  @Override
  public final void onRestoreInstanceState(Parcelable state) {
    // A state not written by this class's onSaveInstanceState goes straight to ViewPager and
    // leaves layoutDirection unchanged.
    if (!(state instanceof SavedState)) {
      super.onRestoreInstanceState(state);
      return;
    } 
    SavedState savedState = (SavedState)state;
    // SavedState.position holds the layout direction, not a page index.
    this.layoutDirection = savedState.position;
    super.onRestoreInstanceState(savedState.superState);
  }
  
  @Override
  public final void onRtlPropertiesChanged(int direction) {
    super.onRtlPropertiesChanged(direction);
    int newDirection = DEFAULT_INDEX;
    if (direction == 1)
      newDirection = 1; 
    if (newDirection != this.layoutDirection) {
      // The logical item is read before layoutDirection changes, because getCurrentItem flips with
      // the old direction; setCurrentItem then flips it with the new one, so the same page stays
      // selected.
      int currentItem = DEFAULT_INDEX;
      a_2 adapter = super.getAdapter();
      if (adapter != null)
        currentItem = getCurrentItem(); 
      this.layoutDirection = newDirection;
      if (adapter != null) {
        adapter.h();
        setCurrentItem(currentItem);
      } 
    } 
  }
  
  @Override
  public final Parcelable onSaveInstanceState() {
    // The direction is stored alongside the pager's own state, so onRestoreInstanceState can set
    // it before ViewPager restores its position.
    return new SavedState((j_2)super.onSaveInstanceState(), this.layoutDirection);
  }
  
  @Override
  public void setAdapter(a_2 adapter) {
    RtlPagerAdapter rtlPagerAdapter = null;
    if (adapter != null)
      rtlPagerAdapter = new RtlPagerAdapter(adapter); 
    super.setAdapter(rtlPagerAdapter);
    // Item 0 is logical, so in RTL mode the pager starts on the last raw page.
    setCurrentItem(0);
  }
  
  @Override
  public void setCurrentItem(int item) {
    a_2 adapter = super.getAdapter();
    if (adapter != null && isRtl())
      item = adapter.c() - item - 1; 
    super.setCurrentItem(item);
  }
  
  @Override
  @Deprecated
  public void setOnPageChangeListener(h listener) {
    super.setOnPageChangeListener(new RtlPageChangeListener(listener));
  }
  
  @Override
  public final void x(int item, boolean smoothScroll) {
    a_2 adapter = super.getAdapter();
    // Applies the same flip as setCurrentItem for the variant that takes smoothScroll.
    if (adapter != null && isRtl())
      item = adapter.c() - item - 1; 
    super.x(item, smoothScroll);
  }
  
  /**
   * Wraps a listener so that the positions and scroll offsets it receives are in logical order
   * rather than the pager's raw order.
   */
  public final class RtlPageChangeListener implements h {
    public final h delegate;
    
    public RtlPageChangeListener(h delegate) {
      this.delegate = delegate;
    }
    
    @Override
    public final void a(float offset, int position, int offsetPixels) {
      RtlViewPager rtlViewPager = RtlViewPager.this;
      int width = rtlViewPager.getWidth();
      a_2 adapter = rtlViewPager.getRawAdapter();
      float pageOffset = offset;
      int page = position;
      int pixels = offsetPixels;
      if (rtlViewPager.isRtl()) {
        pageOffset = offset;
        page = position;
        pixels = offsetPixels;
        if (adapter != null) {
          int count = adapter.c();
          page = position;
          pageOffset = offset;
          // Walk the pages until the remaining scroll distance is used up, then mirror the index
          for (pixels = (int)((1.0F - adapter.e(position)) * width) + offsetPixels; page < count && pixels > 0; page++, pixels -= (int)(adapter.e(page) * width));
          page = count - page - 1;
          pageOffset = -pixels / (adapter.e(page) * width);
          pixels = -pixels;
        } 
      } 
      this.delegate.a(pageOffset, page, pixels);
    }
    
    @Override
    public final void b(int state) {
      this.delegate.b(state);
    }
    
    @Override
    public final void c(int position) {
      RtlViewPager rtlViewPager = RtlViewPager.this;
      a_2 adapter = rtlViewPager.getBaseAdapter();
      int page = position;
      if (rtlViewPager.isRtl()) {
        page = position;
        // Example: with c() returning 4, raw position 0 is reported as logical page 3.
        if (adapter != null)
          page = adapter.c() - position - 1; 
      } 
      this.delegate.c(page);
    }
  }
  
  /**
   * Sits between ViewPager and the caller's adapter and flips each position the pager passes in
   * before delegating, so the caller's adapter only ever works with logical indices.
   */
  public final class RtlPagerAdapter extends DelegatingPagerAdapter {
    public RtlPagerAdapter(a_2 adapter) {
      super(adapter);
    }
    
    @Override
    public final void a(ViewPager viewPager, int position, Object object) {
      int defaultIndex = RtlViewPager.DEFAULT_INDEX;
      boolean rtl = RtlViewPager.this.isRtl();
      a_2 adapter = delegate;
      adapter.a(viewPager, rtl ? (adapter.c() - position - 1) : position, object);
    }
    
    @Override
    public final int d(Object object) {
      a_2 adapter = delegate;
      // Example: with c() returning 5, a delegate answer of 1 becomes 3.
      int position = adapter.d(object);
      int defaultIndex = RtlViewPager.DEFAULT_INDEX;
      // -1 and -2 are the "unchanged" and "none" markers; both are reported as "none" when mirrored
      return RtlViewPager.this.isRtl() ? ((position == -1 || position == -2) ? -2 : (adapter.c() - position - 1)) : position;
    }
    
    @Override
    public final float e(int position) {
      int defaultIndex = RtlViewPager.DEFAULT_INDEX;
      boolean rtl = RtlViewPager.this.isRtl();
      a_2 adapter = delegate;
      return adapter.e(rtl ? (adapter.c() - position - 1) : position);
    }
    
    @Override
    public final Object f(ViewPager viewPager, int position) {
      int defaultIndex = RtlViewPager.DEFAULT_INDEX;
      boolean rtl = RtlViewPager.this.isRtl();
      a_2 adapter = delegate;
      return adapter.f(viewPager, rtl ? (adapter.c() - position - 1) : position);
    }
    
    @Override
    public final void l(ViewPager viewPager, int position, Object object) {
      int defaultIndex = RtlViewPager.DEFAULT_INDEX;
      boolean rtl = RtlViewPager.this.isRtl();
      a_2 adapter = delegate;
      adapter.l(viewPager, rtl ? (adapter.c() - position - 1) : position, object);
    }
  }
  
  public static final class SavedState implements Parcelable {
    /**
     * Supports creation both with and without a class loader; a null loader falls back to
     * SavedState's own loader in the constructor.
     */
    public static final Parcelable.ClassLoaderCreator<SavedState> CREATOR = new Parcelable.ClassLoaderCreator<SavedState>() {
        @Override
        public final RtlViewPager.SavedState createFromParcel(Parcel parcel) {
          return new RtlViewPager.SavedState(parcel, null);
        }
        
        @Override
        public final RtlViewPager.SavedState[] newArray(int size) {
          return new RtlViewPager.SavedState[size];
        }
        
        @Override
        public final RtlViewPager.SavedState createFromParcel(Parcel parcel, ClassLoader loader) {
          return new RtlViewPager.SavedState(parcel, loader);
        }
      };
    
    public final int position;
    
    public final Parcelable superState;
    
    public SavedState(j_2 superState, int position) {
      this.superState = superState;
      this.position = position;
    }
    
    @Override
    public final int describeContents() {
      return 0;
    }
    
    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
      // Written in the same order the Parcel constructor reads them: the parent state first, then
      // the direction.
      parcel.writeParcelable(this.superState, flags);
      parcel.writeInt(this.position);
    }
    
    public SavedState(Parcel parcel, ClassLoader loader) {
      if (loader == null)
        loader = SavedState.class.getClassLoader(); 
      this.superState = parcel.readParcelable(loader);
      this.position = parcel.readInt();
    }
  }
}
