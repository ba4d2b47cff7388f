/*
 * Hands a cursor code to native caching code for a component, but only once the component's
 * nearest heavyweight container is on screen. Callers pass the public constants as nWin32Cursor.
 * setCursor finds the heavyweight, checks that it is displayable, and then calls the native
 * cacheCursor.
 */
package oracle.repos.rs.rsj;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;

// =======================================================================================
public class CRSjWin32Cursor {
   /**
    * These constants pass through to cacheCursor unchanged; this class does not interpret them.
    */
   public final static int IDC_ARROW = 32512;
   public final static int IDC_IBEAM = 32513;
   public final static int IDC_WAIT = 32514;
   public final static int IDC_CROSS = 32515;
   public final static int IDC_UPARROW = 32516;
   public final static int IDC_SIZENWSE = 32642;
   public final static int IDC_SIZENESW = 32643;
   public final static int IDC_SIZEWE = 32644;
   public final static int IDC_SIZENS = 32645;
   public final static int IDC_SIZEALL = 32646;
   public final static int IDC_NO = 32648;
   public final static int IDC_APPSTARTING = 32650;
   public final static int IDC_HELP = 32651;
   //---------------------------------------------------------------------------
   public final static int AFX_IDC_CONTEXTHELP = 30977;
   public final static int AFX_IDC_MAGNIFY = 30978;
   public final static int AFX_IDC_SMALLARROWS = 30979;
   public final static int AFX_IDC_HSPLITBAR = 30980;
   public final static int AFX_IDC_VSPLITBAR = 30981;
   public final static int AFX_IDC_NODROPCRSR = 30982;
   public final static int AFX_IDC_TRACKNWSE = 30983;
   public final static int AFX_IDC_TRACKNESW = 30984;
   public final static int AFX_IDC_TRACKNS = 30985;
   public final static int AFX_IDC_TRACKWE = 30986;
   public final static int AFX_IDC_TRACK4WAY = 30987;
   public final static int AFX_IDC_MOVE4WAY = 30988;
   //---------------------------------------------------------------------------
   public final static int RSJ_IDC_COPY = 32000;
   public final static int RSJ_IDC_NODE = 32001;

   //---------------------------------------------------------------------------
   public static void setCursor(Component component, int nWin32Cursor, boolean bIsMotionEvent) {
      Component heavyweight;

      // Lightweight components have no native peer of their own, so the search climbs through the
      // parents until it reaches a heavyweight one; a label inside a lightweight panel inside a
      // Frame resolves to the Frame.
      if (component.isLightweight()) {
         Container p;
         for (p = component.getParent(); p != null && p.isLightweight(); p = p.getParent()) {
         }
         // Either every ancestor was lightweight or there was no parent, so there is no native
         // window and nothing is cached.
         if (p == null) {
            return;
         }
         heavyweight = p;
      } else {
         heavyweight = component;
      }
      // A component that is not displayable is not on screen, and the cursor is then not cached.
      if (!heavyweight.isDisplayable()) {
         return;
      }
      // Both branches end by passing the same nWin32Cursor to cacheCursor.
      if (bIsMotionEvent) {
        // next cursor type, wrapping around; the result is not applied
        int nCursor = component.getCursor().getType();
        if (++nCursor > Cursor.MOVE_CURSOR)
          nCursor = Cursor.DEFAULT_CURSOR;
        
          cacheCursor(nWin32Cursor);
      } else {
          cacheCursor(nWin32Cursor);
      }
   }
   //---------------------------------------------------------------------------
   private static native void cacheCursor(int nWin32Cursor);
   //---------------------------------------------------------------------------
}
// =======================================================================================
