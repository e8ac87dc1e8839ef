/*
 * Lets the user pick an item from a list filled from the shared ItemStore, refresh that list, or
 * create a new named item. The constructor registers the outside listener on eventSource and makes
 * this panel a listener of both the store and the ColumnSelector. Store version additions and the
 * refresh button both call reloadItems, which replaces the list contents with store.getItems().
 * List selection changes and successful creation are passed on to eventSource listeners with a
 * null item, so they must call getSelectedItem to learn the choice. Handlers catch and log their
 * exceptions rather than propagating them.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JOptionPane;

public class ItemSelectionPanel extends BasePanel implements ActionListener, ItemListener, ChangeListener3, SourceListener 
{

   /**
    * Taken from the AppContext3 instance in the constructor; this panel is registered as its
    * listener.
    */
   protected ItemStore store;

   protected ColumnSelector itemList=new ColumnSelector();

   protected JButton refreshButton;

   protected JButton newButton;

   /**
    * Carries notifications to the listener passed to the constructor.
    */
   protected ChangeNotifier eventSource=new ChangeNotifier();

   public ItemSelectionPanel(ChangeListener3 listener) 
   {
      super(Orientation.Horizontal, 3, TEXTS[5]);
      try
      {
         eventSource.addListener(listener);

         AppContext3 cloudPlugin = AppContext3.getInstance();
         store=cloudPlugin.getItemStore();
         store.addListener(this);

         addComponent(itemList, 100);

         itemList.getNotifier().addListener(this);

         refreshButton=ButtonFactory.createButton(this, ActionIcon.Refresh, this);
         newButton=ButtonFactory.createButton(this, ActionIcon.FileNew, this);

         // Fills the list once at startup; if an earlier step throws, this and later wiring are
         // skipped and the panel stays partly set up.
         reloadItems();
      }
      catch (Exception ex)
      {
         ErrorLog.log(ex);
         return;
      }
   }

   @Override
   public void itemStateChanged(ItemEvent item) 
   {
   }

   @Override
   public void onVersionAdded(String item, StoreEventType eventType) 
   {
      try
      {
         // Other store event types are ignored.
         if (eventType == StoreEventType.VersionAdded)
         {
            reloadItems();
         }
      }
      catch (Exception ex)
      {
         ErrorLog.log(ex);
         return;
      }
   }

   public String getSelectedItem() 
   {
      try
      {
         // Returns null when reading the selection throws.
         return itemList.getSelectedValue();
      }
      catch (Exception ex)
      {
         ErrorLog.log(ex);
         return null;
      }
   }

   public void reloadItems() 
   {
      try
      {
         ArrayList<String> list=store.getItems();
         itemList.setItems(list);
      }
      catch (Exception ex)
      {
         ErrorLog.log(ex);
         return;
      }
   }

   public void onChange(Object source, Object item) 
   {
      try
      {
         // Only changes from the item list are forwarded; other sources are ignored.
         if (source == itemList)
         {
            eventSource.notifyListeners(this, null);
         }
      }
      catch (Exception ex)
      {
         ErrorLog.log(ex);
         return;
      }
   }

   @Override
   public void actionPerformed(ActionEvent event) 
   {
      try
      {
         if (event.getSource() == refreshButton)
         {
            reloadItems();
         }
         else if (event.getSource() == newButton)
         {
            // Message type -1 is JOptionPane.PLAIN_MESSAGE; a null result means the dialog was
            // cancelled or closed.
            String uKeyItem=JOptionPane.showInputDialog(null, TEXTS[2], TEXTS[4], -1);
            if (uKeyItem == null)
            {
               return;
            }
            // An empty entry and an invalid name each show an error dialog (type 0, ERROR_MESSAGE)
            // and create nothing.
            if (uKeyItem.length() < 1)
            {
               JOptionPane.showMessageDialog(null, TEXTS[1], TEXTS[3], 0);
            }
            else if (!NameValidator.isValidName(uKeyItem, true, true))
            {
               JOptionPane.showMessageDialog(null, TEXTS[0], TEXTS[3], 0);
            }
            else
            {
               // The list selects the name returned by createItem rather than the typed text.
               String created=store.createItem(uKeyItem);
               itemList.setSelectedValue(created);
               eventSource.notifyListeners(this, null);
            }
         }
      }
      catch (Exception ex)
      {
         ErrorLog.log(ex);
         return;
      }

   }

   /**
    * Filled once by the static initializer below and indexed by the dialog, title and button code
    * above.
    */
   private static final String[] TEXTS;

   // Decodes the dialog and title texts.
   static 
   {
      String[] encoded={ "", "", "", "", "", "" };
      TEXTS=new String[encoded.length];
      for (int n=0; n < encoded.length; n++)
      {
         char[] chars=encoded[n].toCharArray();
         for (int index=0; index < chars.length; index++)
         {
            int mask;
            // The mask is picked by character position modulo 5, so the pattern repeats every five
            // characters.
            switch (index % 5)
            {
               case 0:
               {
                  mask=39;
                  break;
               }
               case 1:
               {
                  mask=17;
                  break;
               }
               case 2:
               {
                  mask=78;
                  break;
               }
               case 3:
               {
                  mask=40;
                  break;
               }
               default:
               {
                  mask=78;
                  break;
               }
            }
            chars[index]=(char) (chars[index] ^ mask);
         }
         // Interning makes each text share one instance with equal string literals.
         TEXTS[n]=new String(chars).intern();
      }
   }
}
