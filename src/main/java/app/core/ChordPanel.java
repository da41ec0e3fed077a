/*
 * A group that lays out chord buttons in up to two ButtonGridTable rows, each holding at most
 * rowCapacity buttons. setChords rebuilds both rows from the whole list. addChord and removeChord
 * edit the shared chordButtons list and, while buttons remain, rebuild through setChords.
 * layoutRows places the second row beside the first along the orientation.
 */
package app.core;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;

import java.util.ArrayList;
import java.util.Iterator;

public final class ChordPanel extends Group
{
  private int orientation;
  private int rowCapacity;
  
  public ButtonGridTable firstRow;
  public ButtonGridTable secondRow;
  
  public  boolean reversed;
  public 	final Vector2 origin;
  
  private float chordHeight;
  
  public ArrayList<ChordButton> chordButtons;
    
  public ChordPanel(int panelOrientation, int capacity, float x, float y)
  {
    super();
    
    orientation = panelOrientation;
    rowCapacity = capacity;
    origin = new Vector2(x, y);
  }

  /**
   * SETS new array of chords
   * @param chordButtons chordbuttons to fill with size <= rowCapacity * 2
   */
  public final synchronized void setChords(final ArrayList<ChordButton> chordButtons)
  {
    if (chordButtons == null)
    {
      throw new IllegalArgumentException("chordButtons cannot be null");
    }

    int size = chordButtons.size();

    if (size > rowCapacity * 2)
    {
      throw new IllegalArgumentException("chordButtons.size() must be <= " + rowCapacity * 2);
    }

    // An empty list returns here, before the old rows are removed, so the previous rows and
    // chordButtons stay as they were.
    if (size == 0)
    {
      // Panel is empty, nothing to do here
      return;
    }

    // Removing previous rows
    if (firstRow != null)
    {
      removeActor(firstRow);
    }

    if (secondRow != null)
    {
      removeActor(secondRow);
    }

    // The caller's list is kept, not copied, so later edits by addChord and removeChord go through
    // this same list.
    this.chordButtons = chordButtons;

    firstRow = new ButtonGridTable(rowCapacity, orientation);
    secondRow = new ButtonGridTable(rowCapacity, orientation);
    
    addActor(firstRow);
    addActor(secondRow);

    firstRow.setPosition(origin.x, origin.y);
    secondRow.setPosition(origin.x, origin.y);

    // For example, with rowCapacity 4 and 6 buttons, indices 0-3 fill the first row and 4-5 the
    // second.
    if (size > rowCapacity)
    {
      // Two lines needed;
      ArrayList<ChordButton> firstPart = new ArrayList<ChordButton>();
      ArrayList<ChordButton> secondPart = new ArrayList<ChordButton>();

      for (int i = 0; i < rowCapacity; i++)
      {
        firstPart.add(chordButtons.get(i));
      }
      for (int i = rowCapacity; i < chordButtons.size(); i++)
      {
        secondPart.add(chordButtons.get(i));
      }

      firstRow.setButtons(firstPart);
      // Runs after the first row is filled and before the second, so the second row is offset by
      // the first row's preferred size.
      layoutRows();
      secondRow.setButtons(secondPart);
    }
    else
    {
      firstRow.setButtons(chordButtons);
    }

    chordHeight = firstRow.getHeight() * 2;
  }
  
  public final void removeChord(ChordButton chordButton) 
  {
    if (chordButton != null)
    {
      Group parent = chordButton.getParent();
      // Only buttons inside a ButtonGridTable are handled; any other parent leaves both the table
      // and the list untouched.
      if (parent instanceof ButtonGridTable)
      {
        ButtonGridTable table = (ButtonGridTable) parent;
        if (chordButton != null && table.buttons.remove(chordButton))
        {
          table.reset();
          table.setButtons(table.buttons);
          
          //updateScaling
          if (Platform.isTabletDevice())
          {
            float fWidth = chordButton.getWidth();
            {
              int chordCount = table.buttons.size();
              
              float fValue = fWidth; 
              if (Platform.isTabletDevice())
              {
                // Width example: FIRST layout with maxColumns 5 and 3 buttons left gives width +
                // (5 - 3) * 4 + 2 = width + 10; other layouts get 100.
                if (table.layoutMode == Game.Variant.FIRST && Platform.isTabletDevice())
                {
                  fValue += ((table.maxColumns - chordCount) * 4 + 2);
                }
                else
                {
                 fValue = 100.0f;
                }
              }
              
              fWidth = fValue;
            }
            
            float fHeight = chordButton.getHeight();
            {
              int chordCount = table.buttons.size();
              
              // Height mirrors the width rule with the layouts swapped: FIRST gets 100, and other
              // layouts grow by (maxColumns - count) * 4 + 2.
              float fValue = fHeight;  
              if (!Platform.isTabletDevice())
              {
                fValue *= Game.scaleFactor;
              }
              else if (table.layoutMode == Game.Variant.FIRST)
              {
                fValue = 100.0f;
              }
              else
              {
                fValue += ((table.maxColumns - chordCount) * 4 + 2);
              }
              
              fHeight = fValue;
            }
            
            Iterator<Cell> iterator = table.getCells().iterator();
            while (iterator.hasNext())
            {
              Cell c = iterator.next();
              c.width(fWidth);
              c.height(fHeight);   
            } 
          }
        }
        
        // The panel list is then rebuilt through setChords; once it is empty, setChords is skipped
        // and the refilled table stays as it is.
        this.chordButtons.remove(chordButton);
        if (this.chordButtons.size() > 0)
        {
          setChords(this.chordButtons);
        }            
      }
    }
  }

  public final void addChord(ChordButton chordButton) 
  {
    if (chordButton != null)
    {
      if (this.chordButtons == null)
      {
        // Removing previous rows
        if (firstRow != null)
        {
          removeActor(firstRow);
        }

        if (secondRow != null)
        {
          removeActor(secondRow);
        }
        
        this.chordButtons = new ArrayList<ChordButton>();
      }
      this.chordButtons.add(chordButton);
      // setChords throws IllegalArgumentException once the list exceeds rowCapacity * 2.
      setChords(this.chordButtons);
    }
  }
  
  public final ChordButton findButton(Chord chord) 
  {
    ChordButton result = null;
    
    if (chord != null && chordButtons != null)
    {
      Iterator<ChordButton> iterator = chordButtons.iterator();
      while (iterator.hasNext())
      {
        ChordButton next = iterator.next();
        // Matching uses Chord.equals, so the first button whose chord has the same name and string
        // placements wins; the result is null when none matches or the list is unset.
        if (next.chord.equals(chord))
        {
          result = next;
          break;
        }
      }
    }
    
    return result;
  }
  
  @Override
  public final float getHeight()
  {
    return chordHeight;
  }
  
  public final void layoutRows()
  {
    ButtonGridTable firstRow = this.firstRow;
    ButtonGridTable secondRow = this.secondRow;
    
    if (firstRow == null || secondRow == null)
    {
      //nothing
    }
    else if (orientation == Game.Variant.FIRST)
    {
      if (!reversed)
      {
        // Vertical stacking puts the second row one preferred row height above the first, or below
        // it when reversed.
        secondRow.setY(firstRow.getY() + firstRow.getPrefHeight());  
      }
      else
      {
        secondRow.setY(firstRow.getY() - firstRow.getPrefHeight()); 
      }
    }
    else
    {
      // Any other orientation places the second row directly to the right of the first.
      secondRow.setX(firstRow.getX() + firstRow.getPrefWidth());
    }
  }
}
