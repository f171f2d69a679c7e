/*
 * Turns ksoap2 SoapObject replies into app records: categories, products, tier prices, orders with
 * their items and status history, customers, customer groups and product images. Most parse
 * methods walk the reply tree recursively. A child SoapObject is handed back to the same method,
 * and the first plain property found at a node marks that node as a record, whose fields are then
 * read by key name rather than by position. Results collect in static fields that each method
 * creates only when null, so a list keeps growing across calls until something sets it back to
 * null. The two parseAndSave methods do that reset, parse, and then bulk insert the rows through a
 * ContentResolver. Associated options arrive as a JSON string inside a product and are flattened
 * into table rows or items by the two parseAssociatedSkus overloads.
 */
package in.wellenix.sellqwik.Praser;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import in.wellenix.sellqwik.DTO.AssociatedItem;
import in.wellenix.sellqwik.DTO.AttrItem;
import in.wellenix.sellqwik.DTO.CategoryItem;
import in.wellenix.sellqwik.DTO.Customer;
import in.wellenix.sellqwik.DTO.CustomerGroup;
import in.wellenix.sellqwik.DTO.ImgDetails;
import in.wellenix.sellqwik.DTO.PriceItem;
import in.wellenix.sellqwik.DTO.ProductItem;
import in.wellenix.sellqwik.DTO.SalesComment;
import in.wellenix.sellqwik.DTO.SalesOrder;
import in.wellenix.sellqwik.DTO.SalesOrderInfo;
import in.wellenix.sellqwik.DTO.UserLoginDTO;
import in.wellenix.sellqwik.Wellenix;
import in.wellenix.sellqwik.screens.utils.Constant;
import in.wellenix.sellqwik.util.Log;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

import org.json.JSONObject;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

/**
 * Has no instance state of its own. parseTierPrice, parseCustomerGroups and
 * parseAssociatedProductsOptions are instance methods, but the first two still fill static lists,
 * so their results are shared by every instance and by the static methods' callers. Because parse
 * results live in static fields, one parse of a kind must finish before the next of that kind
 * starts.
 */
public class Parser {

	private static final String TAG = null;
	/* for Productss */
	public static Hashtable<String, ProductItem> productList=null;
	public static Hashtable<String, ProductItem> productList1=null;
	public static ArrayList<ProductItem> productarrayList=null;
	public static ArrayList<PriceItem> pricearrayList=null;
	
	/**
	 * Maps an image file name to its image URL. parseProductImgs adds to this map on every call
	 * and never clears it.
	 */
	public static Hashtable<String, String>  imgInfoList=null;
	
	/**
	 * Orders from parseOrderInfo, keyed by shipping address id, else customer id, else customer
	 * first name. It is created once and only grows.
	 */
	public static Hashtable salesInfoorderList=null;
	/**
	 * Scratch list that parseOrderItem appends to and returns. Both order parsers set it to null
	 * before each order's items, so every order ends up holding a list of its own rather than a
	 * list shared with earlier orders.
	 */
	public static ArrayList<SalesOrderInfo> salesorderitemEntity = null;
	/**
	 * Scratch list for parseOrderStatusHistory, handled the same way as salesorderitemEntity: it
	 * is nulled before each order's history is parsed, so every order gets a fresh list.
	 */
	public static ArrayList<SalesComment> salesorderstatushistoryEntity = null;
	
	/* for customers */
	public static Hashtable customerList=null;
	
	/* for customers group */
	static Hashtable customerGroupList=null;
	
	/* for categories */
	static Hashtable<String, CategoryItem> categoryInfoList=null;
	/* for products info */
	static Hashtable<String, ProductItem> productInfoList=null;
	
	/**
	 * Holds one ContentValues slot per top-level property of the reply given to
	 * parseAndSaveProducts. parseProductList writes the slot at index position for each product it
	 * keeps. A product whose status is set to anything other than "1" leaves its slot null.
	 */
	static ContentValues[] productValueList=null;
	/**
	 * Running totals that only feed parseOrders' logs. count rises per nested node, insideCount
	 * and insidecustCount rise per record node, and insideConditionCount rises per record that
	 * passed the visibility filter. None of them is ever reset.
	 */
	static int count=0,insidecustCount=0, insideCount=0,insideConditionCount=0;
	/* for order info */
	public static Hashtable orderList = null;
	
	/* For the position of the product */
	static int position = 0;
	/**
	 * Rows collected by parseCategories. parseAndSaveCategories replaces it with an empty list
	 * before parsing and drops it after a successful insert.
	 */
	public static ArrayList<ContentValues> categoryList= null;
	/**
	 * Option rows collected by the Context overload of parseAssociatedSkus. Both parseAndSave
	 * methods null it at the start, so the rows inserted in parseAndSaveProducts come only from
	 * that save's products.
	 */
	static ArrayList<ContentValues> associatedList=null;

	/**
	 * Login details, reloaded from the app prefs at the start of every parseOrders call, including
	 * each recursive call. They are compared with an order's customer names.
	 */
	static UserLoginDTO dto = null;
	/**
	 * Counts how many times parseOrders had to create orderList. It is used only in logs.
	 */
	static int orderListsCreated=0;

	/*****
	 *  
	 * this function is used for saving the categories in Local database
	 * 
	 * */
	public static void parseAndSaveCategories(Context context, SoapObject response){

		// Both shared lists are cleared first, so rows left over from an earlier or failed parse
		// are not inserted a second time.
		categoryList=null;
		associatedList=null;

		// This check always passes right after the reset. parseCategories needs categoryList to
		// exist because it adds to the list without checking it.
		if(categoryList==null){
			categoryList = new ArrayList<ContentValues>();

		}

		// Fills categoryList as a side effect. The value returned is that same list, so it is not
		// kept here.
		parseCategories(response);

		if(categoryList!=null && categoryList.size()>0) {

			try{
				// toArray fills the array it is given when the array is large enough and returns
				// it, so valueList1 and valueList are the same array, sized exactly to the row
				// count.
				ContentValues[] valueList = new ContentValues[categoryList.size()];
				ContentValues[] valueList1=categoryList.toArray(valueList);


				Log.d("RetrieveMainCategoryTask ", "DB 7.0 saving category list ");
				Log.d("RetrieveMainCategoryTask ", "DB 7.0 saving category list valueList "+valueList1);
				Log.d("RetrieveMainCategoryTask ", "DB 7.0 saving category list valueList length "+valueList1.length);
				// All categories go in with a single bulkInsert through the passed context's
				// resolver.
				context.getContentResolver().bulkInsert(Constant.CATEGORY_CONTENT_URI,valueList1);

				// This query runs only to produce the row count logged on the next line.
				Cursor c=Wellenix.getInstance().getContentResolver().query(Constant.CATEGORY_CONTENT_URI, null, null, null, null);
				Log.d("RetrieveMainCategoryTask ", "DB 7.0 saving category list count "+c.getCount());

				// The list is dropped only after a successful insert. On failure it stays in place
				// until the next call resets it.
				categoryList=null;

			}catch (Exception e) {
				// Any failure while building the array, inserting or counting is logged and
				// swallowed. The caller gets no sign that nothing was saved.
				Log.d("RetrieveMainCategoryTask ", "DB 7.0 reading product list  "+e);
			}

		}

	}


	/*******
	 * This function is used for Parsing the categories. After getting the SoapObject, this function parses every category
	 * and collects its values into the category list.
	 * @param response
	 * @return
	 */
	public static ArrayList<ContentValues> parseCategories(SoapObject response){
		// Expects categoryList to be non-null already. Rows from every level of the tree are
		// appended to that one shared list.
		Log.d("RetrieveMainCategoryTask ", "DB parseTree response "+response);
		Log.d("RetrieveMainCategoryTask ", "DB parseTree response property count "+response.getPropertyCount());
		
		// This list is local to the call, so it only stops one node from adding the same id twice.
		// With no break in the loop, every plain property of a node re-reads the same named
		// fields. Example: a node with five plain properties and id 7 would add five identical
		// rows without this check; with it, the node adds one.
		ArrayList<String> list = new ArrayList<String>();
		
		// Each index is either a subtree, which is recursed into, or a plain value, which triggers
		// a read of the whole node by key name.
		for(int i=0;i<response.getPropertyCount();++i){

			Object obj= response.getProperty(i);
			
			// A nested SoapObject is a subtree. The recursive call appends its rows to the same
			// shared categoryList and uses its own duplicate list.
			if(obj instanceof SoapObject){
				Log.d("RetrieveMainCategoryTask ", "DB parseTree inner parse ");
				SoapObject soapobject = (SoapObject) obj;
				parseCategories(soapobject);
			}
			else{

				// Reached for each plain property, yet the fields below are read by name from the
				// node and not from property i. Every pass over the same node therefore builds the
				// same category.
				CategoryItem category = new CategoryItem();

				/************ Category id*************/
				try{
					if(response.getProperty(CategoryItem.KEY_CATEGORY_ID)!=null ){
						String id = response.getProperty(CategoryItem.KEY_CATEGORY_ID).toString();
						category.id = id;
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				/************Category id*************/

				/**************Category name***************/
				try{
					if(response.getProperty(CategoryItem.KEY_NAME)!=null){
						String name = response.getProperty(CategoryItem.KEY_NAME).toString();
						category.name = name;
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				/**************Category name***************/

				/**************Category parent id***************/
				try{
					if(response.getProperty(CategoryItem.KEY_PARENTID)!=null){
						String parentId = response.getProperty(CategoryItem.KEY_PARENTID).toString();
						category.parentId = parentId;
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				/**************Category parent id***************/

				/**************Category Position***************/
				try{
					// A missing or malformed position is caught here and leaves the default.
					if(response.getProperty(CategoryItem.KEY_POSTION)!=null){
						String position = response.getProperty(CategoryItem.KEY_POSTION).toString();
						category.position = Integer.parseInt(position);
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				/**************Category Position***************/

				/**************Category level***************/
				try{
					if(response.getProperty(CategoryItem.KEY_LEVEL)!=null){
						String level = response.getProperty(CategoryItem.KEY_LEVEL).toString();
						// Level is parsed as an int. A non-numeric value throws, is caught, and
						// leaves level at the CategoryItem default, as position does above.
						category.level = Integer.parseInt(level);
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				/**************Category level***************/

				/**************Category Image Id***************/
				try{
					if(response.getProperty(CategoryItem.KEY_IMAGE)!=null){
						String img =  response.getProperty(CategoryItem.KEY_IMAGE).toString();
						category.imageId= 	img;
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				/**************Category Image Id***************/

				if(category.id!=null){
					// Only nodes that carry a category id produce a row. Name, image, level,
					// parent and position are copied as read, including nulls for missing keys.
					ContentValues value = new ContentValues();

					if(category!=null){
						value.put(CategoryItem.KEY_CATEGORY_ID, category.id);
						value.put(CategoryItem.KEY_IMAGE, category.imageId);
						value.put(CategoryItem.KEY_LEVEL, category.level);
						value.put(CategoryItem.KEY_NAME, category.name);
						Log.d("RetrieveMainCategoryTask ", "DB parseTree category.name "+category.name);
						value.put(CategoryItem.KEY_PARENTID, category.parentId);
						value.put(CategoryItem.KEY_POSTION, category.position);
						// Each row is stamped with the parse time in milliseconds since the epoch,
						// so every category in one parse carries nearly the same time.
						value.put(CategoryItem.KEY_TIME, System.currentTimeMillis());
					}
					 // The first row for an id at this node wins. Later passes over the same node
					 // are skipped here, but the same id found at a different node is still added.
					 if(list!=null && !list.contains(category.id)){
						categoryList.add(value);
						list.add(category.id);
					}

				}

			}
		}
		// Returns the shared static list, not a copy, so the caller and later parses see the same
		// object.
		return categoryList;
	}

/**********
 * This function is for parsing the category information From the response; The category information contains the 
 * category id and the category image url.
 * @param response
 * @return
 */
	public static Hashtable<String,CategoryItem> parseCategoryInfo(SoapObject response){
		
		// Created once and never reset here, so entries from earlier calls remain. A later
		// category with the same id replaces the earlier entry.
		if(categoryInfoList==null){
			categoryInfoList = new Hashtable<String, CategoryItem>() ;
		}
		for(int i=0;i<response.getPropertyCount();++i){

			Object obj= response.getProperty(i);
			if(obj instanceof SoapObject){
				SoapObject soapobject = (SoapObject) obj;
				// The subtree's entries go into the same shared table.
				parseCategoryInfo(soapobject);
			}
			else{
				CategoryItem category = new CategoryItem();

				/************ Category id*************/
				try{
					if(response.getProperty(CategoryItem.KEY_CATEGORY_ID)!=null){
						String id = response.getProperty(CategoryItem.KEY_CATEGORY_ID).toString();
						category.id = id;
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				/************Category id*************/

				/**************Category Image Id***************/
				try{
					if(response.getProperty(CategoryItem.KEY_IMAGE)!=null){
						// The stored imageId is a full URL made of the base URL, then the image
						// path, then the reply's image value, joined with no separator added.
						// Example: an image value "a.png" becomes CAT_IMG_URL + CAT_IMG_PATH +
						// "a.png".
						String img = Constant.CAT_IMG_URL;
						img = img+Constant.CAT_IMG_PATH+response.getProperty(CategoryItem.KEY_IMAGE).toString();
						
						category.imageId= 	img;
						
						}
				}catch(Exception e){
					e.printStackTrace();
				}
				/**************Category Image Id***************/

				if(category.id!=null ){
					// Keyed by id, so the repeated passes over a node's plain properties overwrite
					// one entry instead of adding copies. A node without an id is skipped.
					categoryInfoList.put(category.id,category);
				}

			}
		}
		return categoryInfoList;
	}

	
	
	/**********
	 * This function parses the products of the response and saves them, together with their
	 * associated options, in the Local database.
	 * @param response
	 */
	public static void parseAndSaveProducts(Context context, SoapObject response, String categoryid){
		
		
		 // Both shared buffers are cleared, so this save holds only the product and option rows of
		 // this reply.
		 productValueList=null;
		
		associatedList=null;
		
		// The array is sized to the reply's top-level property count, which matches one product
		// per child node. position restarts at 0 so slots fill from the front. Example: a reply
		// with four product children gives slots 0 to 3.
		if(productValueList==null){
			productValueList =new ContentValues[response.getPropertyCount()];
			 position = 0;
		}
		
		// Fills productValueList and, through the Context overload of parseAssociatedSkus,
		// associatedList. Old option rows for each product are deleted during this call.
		parseProductList(context,response,categoryid);
		

		// Always true unless the reply had no properties, since the array was created just above.
		if(productValueList!=null && productValueList.length>0) {

			try{
				Log.d("RetrieveMainCategoryTask ", "DB 7.0 saving product list ");
				Log.d("RetrieveMainCategoryTask ", "DB 7.0 saving product list valueList "+productValueList);
				Log.d("RetrieveMainCategoryTask ", "DB 7.0 saving product list valueList length "+productValueList.length);
				// The whole array is passed, including any slots left null for products that were
				// filtered out by status.
				context.getContentResolver().bulkInsert(Constant.PRODUCT_CONTENT_URI,productValueList);

				// When the products came from a category, that category row's time column is set
				// to now, recording when its products were stored.
				if(categoryid!=null){
					ContentValues vals=new ContentValues();
					vals.put(CategoryItem.KEY_TIME, System.currentTimeMillis());
				
						context.getContentResolver().update(Constant.CATEGORY_CONTENT_URI,vals,CategoryItem.KEY_CATEGORY_ID+" =?",new String [] {categoryid});
		
				}
				// Cleared only after a successful insert. The next call resets it anyway.
				productValueList=null;

			}catch (Exception e) {
				Log.d("RetrieveMainCategoryTask ", "DB 7.0 reading product list  "+e);
			}

		}
		
		// The option rows are saved after the products, in a separate bulkInsert. The old rows for
		// each product were already deleted while parsing, so this insert replaces them.
		if(associatedList!=null && associatedList.size()>0) {
			
			Log.d("RetrieveMainCategoryTask ", "DB 7.0 assItem productasscosiates associatedList size "+associatedList.size());
			try{
				ContentValues[] valueList = new ContentValues[associatedList.size()];
				ContentValues[] valueList1=associatedList.toArray(valueList);


				Log.d("RetrieveMainCategoryTask ", "DB 7.0 assItem reading productasscosiates valueList "+valueList1);
				Log.d("RetrieveMainCategoryTask ", "DB 7.0 assItem reading productasscosiates valueList.length "+valueList1.length);
				 // This insert goes through the app singleton's resolver, not the passed context.
				 // A failure is logged and does not undo the product insert above.
				 Wellenix.getInstance().getContentResolver().bulkInsert(Constant.PRODUCT_ASSOCIATED_OPTIONS_CONTENT_URI,valueList1);

			}catch (Exception e) {
				Log.d("RetrieveMainCategoryTask ", "DB 7.0 assItem saving productasscosiates list  "+e);
			}

		}
		
	}
	
	/**
	 * Parses the product of the response into ContentValues stored in productValueList.
	 * Only the first plain property of a SoapObject is used, as all values are read by name.
	 * @param response
	 * @param categoryid
	 * @return
	 */
	
	public static ContentValues[] parseProductList(Context context,SoapObject response, String categoryid){
		
		Log.d("Parser", "parser property response  "+response );
		Log.d("Parser", "parser property count  "+response.getPropertyCount() );
		
		// Expects productValueList and position to be prepared by parseAndSaveProducts. Each
		// product is written to productValueList[position].
		for(int i=0;i<response.getPropertyCount();++i){
			

			try{
			Object obj= response.getProperty(i);
			
			Log.d("Parser", "parser property obj  "+obj );
			
			if(obj instanceof Array){
				Log.d("Parser", "parser property instance of array  " );
			}

			if(obj instanceof SoapObject){
				
				Log.d("Parser", "parser property instanceOf soap  " );
				SoapObject soapobject = (SoapObject) obj;
				
				// Nested nodes write into the same array and advance the same static position
				// counter, so children fill slots in the order they are visited.
				parseProductList(context,soapobject,categoryid);
			}
			else{
				// The first plain property marks this node as a product. All its fields are read
				// by name below, and the loop then stops at the break.
				ContentValues vals=new ContentValues();
				ProductItem product = new ProductItem();
				/************ product id*************/
				try{
					if(response.getProperty(ProductItem.KEY_PRODUCT_ID)!=null){
						String productId = response.getProperty(ProductItem.KEY_PRODUCT_ID).toString();
						product.productId= productId;
						vals.put(ProductItem.KEY_PRODUCT_ID , response.getProperty(ProductItem.KEY_PRODUCT_ID).toString());
						
					}
					Log.d("Parser","parser property productId  "+ response.getProperty(ProductItem.KEY_PRODUCT_ID) );
				
				}catch(Exception e){
					e.printStackTrace();
				}
				/************product id - End *************/
				
				/**************product Type ***************/
				try{
					if(response.getProperty(ProductItem.KEY_TYPE)!=null){
						vals.put(ProductItem.KEY_TYPE, response.getProperty(ProductItem.KEY_TYPE).toString());
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				/**************product Type***************/
				
				/**************product SKU***************/
				try{
					if(response.getProperty(ProductItem.KEY_SKU)!=null){
						vals.put(ProductItem.KEY_SKU, response.getProperty(ProductItem.KEY_SKU).toString());
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				/**************product SKU***************/
				
				/**************product Name***************/
				try{
					if(response.getProperty(ProductItem.KEY_NAME)!=null){
						String name = response.getProperty(ProductItem.KEY_NAME).toString();
						product.name = name;
						vals.put(ProductItem.KEY_NAME, response.getProperty(ProductItem.KEY_NAME).toString());
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				/**************product Name***************/
				
				/**************product description******************/
				try{
					if(response.getProperty(ProductItem.KEY_DESCRIPTION)!=null){
						vals.put(ProductItem.KEY_DESCRIPTION, response.getProperty(ProductItem.KEY_DESCRIPTION).toString());
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				/**************product description***************/
				
				/**************product Short description******************/
				try{
					if(response.getProperty(ProductItem.KEY_SHORTDESCRIPTION)!=null){
						vals.put(ProductItem.KEY_SHORTDESCRIPTION, response.getProperty(ProductItem.KEY_SHORTDESCRIPTION).toString());
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				/**************product Short description***************/
				
				/**************product Qty*******************/
				try{
					// Qty is always present in the row: the reply value as text, or "0" when the
					// key is missing or reading it fails.
					if(response.getProperty(ProductItem.KEY_QTY)!=null){
						Log.d("Parser", "parser int qty "+response.getProperty(ProductItem.KEY_QTY) );
						vals.put(ProductItem.KEY_QTY , response.getProperty(ProductItem.KEY_QTY).toString());
					}else{
						vals.put(ProductItem.KEY_QTY , "0");
					}
				}catch(Exception e){
					vals.put(ProductItem.KEY_QTY , "0");
					e.printStackTrace();
				}
				/**************product Qty***************/
				
				try {
					if (response.getProperty(ProductItem.KEY_VIDEOURL) != null) {
						vals.put(ProductItem.KEY_VIDEOURL,
								response.getProperty(ProductItem.KEY_VIDEOURL)
										.toString());
						Log.d("Parser", "parser int qty product.videourl "
								+ product.videourl);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			
				/**************product Price***************/
				try{
					if(response.getProperty(ProductItem.KEY_PRICE)!=null){
						// Price is stored as a Double. Text that is not a number throws, is
						// caught, and leaves the price column out of the row entirely.
						Double price = Double.parseDouble(response.getProperty(ProductItem.KEY_PRICE).toString());
						vals.put(ProductItem.KEY_PRICE, price);
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				/**************product Price***************/
				
				
				/**************product Status***************/
				try{
					// Status goes only into the ProductItem, not into the row. It decides below
					// whether the row is kept.
					if(response.getProperty(ProductItem.KEY_STATUS)!=null){
						String status = response.getProperty(ProductItem.KEY_STATUS).toString();
						product.status = status;
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				/**************product Status***************/
				
				
				/**************product Image***************/
				try{
					// Read under the category image key and written under the product image key.
					if(response.getProperty(CategoryItem.KEY_IMAGE)!=null){
					 String img = response.getProperty(CategoryItem.KEY_IMAGE).toString();
						 vals.put(ProductItem.KEY_IMAGE, img);
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				/**************product Image***************/
				
				
				/**************product Associated Product***************/
				
				try {
					// The Context overload deletes this product's old option rows and appends new
					// ones to associatedList. Its return value is only logged here. productId must
					// already be set, which is why the id is read first. A null return makes the
					// size() log throw, and the catch below absorbs that.
					if (response.getProperty(ProductItem.KEY_ASSOCIATED_PRODS) != null) {
						Log.d("Parser", " parser associated product ");
						String data = response.getProperty(
								ProductItem.KEY_ASSOCIATED_PRODS).toString();
						Log.d("Parser", " parser associated product data"
								+ data);
						ArrayList<ContentValues> associatedItemlist = parseAssociatedSkus(context,
								data,product.productId);
						Log.d("Parser",
								" parser associated product associatedItemList"
										+ associatedItemlist);
						Log.d("Parser",
								" parser associated product associatedItemList  size"
										+ associatedItemlist.size());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				/**************product Associated Product***************/
				product.position = position;
				/**************category Id***************/
				if(categoryid!= null){
					// The row is tied to the category it was fetched for. Without a category id
					// the column is left out.
					vals.put(ProductItem.KEY_CATID, categoryid);
					Log.d("RetrieveProductTask", "ProductItem category.productId" + categoryid);
				}
				
				/**************category Id***************/
				
				   vals.put(ProductItem.KEY_TIME, System.currentTimeMillis());
				
				Log.d("Parser", " parser property product.status  "+product.status );
				Log.d("Parser", " parser property product.name  "+product.name );
				// Rows with status "1", or with no status at all, are stored. Any other status
				// leaves the slot null, but position still advances, so that slot stays empty.
				// Example: three children with statuses 1, 2 and 1 fill slots 0 and 2 and leave
				// slot 1 null.
				if(product.status!=null){
					if(product.status.equals("1"))
					{
						
					Log.d("Parser", "DB parser property putting in list values at "+i+" "+vals);
					
					productValueList[position]= vals;
					}
				}else{
					Log.d("Parser", "DB parser property putting in list values  "+vals);
					productValueList[position]= vals;
					
					Log.d("Parser", " parser property putting in list  " );
				}

				/*****************************/
				position++;
				// Stops after the first plain property, so each node yields at most one row and
				// advances position once.
				break;
				
			}
			}catch(Exception e){
				// An exception for this property is logged and the loop goes on with the next
				// index.
				Log.d("Parser", " parser property exception  "+e );
			}

		}
		
		// Returns the shared array, which parseAndSaveProducts reads directly from the field.
		return productValueList;
		
	}
	
	/**********
	 * This function is for parsing the Product information From the response; The Product information contain the 
	 * Details of Product, Like Product name, Product id, etc.
	 * @param response
	 * @return
	 */
	public static Hashtable<String, ProductItem> parseProducts(SoapObject response){
		
		Log.d("Parser", "parser property response  "+response );

		// productList is created only when null and never cleared here. position restarts at 0
		// only when the list is new, so products from repeated calls keep counting up from where
		// the last call stopped.
		if(productList==null){
			productList =new Hashtable<String, ProductItem>();
			 position = 0;
		}
		
		Log.d("Parser", "parser property count  "+response.getPropertyCount() );
		

		for(int i=0;i<response.getPropertyCount();++i){
			

			try{
			Object obj= response.getProperty(i);
			
			Log.d("Parser", "parser property obj  "+obj );
			
			if(obj instanceof Array){
				Log.d("Parser", "parser property instance of array  " );
			}

			if(obj instanceof SoapObject){
				
				Log.d("Parser", "parser property instanceOf soap  " );
				SoapObject soapobject = (SoapObject) obj;
				
				// The subtree's products go into the same shared table and continue the shared
				// position count.
				parseProducts(soapobject);
			}
			else{
				// There is no break in this loop, so the same product is built once per plain
				// property of the node and put again under the same id. Example: a node with four
				// plain properties puts its product four times and advances position by four,
				// keeping the last position value.
				ProductItem product = new ProductItem();
				/************ product id*************/
				try{
					if(response.getProperty(ProductItem.KEY_PRODUCT_ID)!=null){
						String productId = response.getProperty(ProductItem.KEY_PRODUCT_ID).toString();
						product.productId= productId;
					}
					Log.d("Parser","parser property productId  "+ response.getProperty(ProductItem.KEY_PRODUCT_ID) );
				
				}catch(Exception e){
					e.printStackTrace();
				}
				/************product id - End *************/
				
				/**************product Type ***************/
				try{
					if(response.getProperty(ProductItem.KEY_TYPE)!=null){
						String type = response.getProperty(ProductItem.KEY_TYPE).toString();
						product.type = type;
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				/**************product Type***************/
				
				/**************product SKU***************/
				try{
					if(response.getProperty(ProductItem.KEY_SKU)!=null){
						String sku = response.getProperty(ProductItem.KEY_SKU).toString();
						product.sku = sku;
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				/**************product SKU***************/
				
				/**************product Name***************/
				try{
					if(response.getProperty(ProductItem.KEY_NAME)!=null){
						String name = response.getProperty(ProductItem.KEY_NAME).toString();
						product.name = name;
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				/**************product Name***************/
				
				/**************product description******************/
				try{
					if(response.getProperty(ProductItem.KEY_DESCRIPTION)!=null){
						String description = response.getProperty(ProductItem.KEY_DESCRIPTION).toString();
						product.description = description;
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				/**************product description***************/
				
				/**************product Short description******************/
				try{
					if(response.getProperty(ProductItem.KEY_SHORTDESCRIPTION)!=null){
						String shortDescription = response.getProperty(ProductItem.KEY_SHORTDESCRIPTION).toString();
						product.shortDescription = shortDescription;
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				/**************product Short description***************/
				
				/**************product Qty*******************/
				try{
					if(response.getProperty(ProductItem.KEY_QTY)!=null){
						// The cast needs the value to be a boxed Integer. Any other type throws
						// ClassCastException, which is caught, and qty keeps its default.
						int qty = (Integer) response.getProperty(ProductItem.KEY_QTY);
						product.qty = qty;
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				/**************product Qty***************/
				/**************product Price***************/
				try{
					if(response.getProperty(ProductItem.KEY_PRICE)!=null){
						Double price = Double.parseDouble(response.getProperty(ProductItem.KEY_PRICE).toString());
						// Rounded to the nearest whole number: "249.5" gives 250 and "249.4" gives
						// 249.
						product.price = Math.round(price);
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				/**************product Price***************/
				
				/**************product Status***************/
				try{
					if(response.getProperty(ProductItem.KEY_STATUS)!=null){
						String status = response.getProperty(ProductItem.KEY_STATUS).toString();
						product.status = status;
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				/**************product Status***************/
				
				
				/**************product Image***************/
				try{
					if(response.getProperty(CategoryItem.KEY_IMAGE)!=null){
					 String img = response.getProperty(CategoryItem.KEY_IMAGE).toString();
						 product.imageId= 	img;
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				/**************product Image***************/
				
				
				/**************product Associated Product***************/
				
				try{
					if(response.getProperty(ProductItem.KEY_ASSOCIATED_PRODS)!=null){
						String data = response.getProperty(ProductItem.KEY_ASSOCIATED_PRODS).toString();
						Log.d("Parser", " parser product data"+data );
						// The String overload builds fresh AssociatedItem objects and touches no
						// table or shared list. On bad JSON it returns null, the size() log just
						// after then throws, and the catch below leaves associatedItemList unset.
						ArrayList<AssociatedItem> associatedItemlist = parseAssociatedSkus(data);
						Log.d("Parser", " parser product associatedItemList"+associatedItemlist );
						Log.d("Parser", " parser product associatedItemList  size"+associatedItemlist.size() );
						if(associatedItemlist!= null){
							product.associatedItemList = associatedItemlist;
							Log.d("Parser", " parser product product.associatedItemList"+product.associatedItemList );
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				/**************product Associated Product***************/
				product.position = position;
				// Advances on every pass, not once per product, as the loop has no break.
				position++;

				// Same status filter as parseProductList: status "1" or no status is kept,
				// anything else is left out.
				if(product.status!=null){
					if(product.status.equals("1"))
					{
					Log.d("Parser", " parser property putting in list  " );
					// Hashtable refuses a null key, so a product with no id throws here. The outer
					// catch logs it and the product is not stored.
					productList.put(product.productId, product);
					}
				}else{
					productList.put(product.productId, product);
					Log.d("Parser", " parser property putting in list  " );
				}
				
			}
			}catch(Exception e){
				Log.d("Parser", " parser property exception  "+e );
			}

		}
		Log.d("Parser", " parser property list return size  "+productList.size() );
		// Returns the shared table, which still holds the products from earlier calls.
		return productList;
	}

	/**********
	 * This function is for parsing the Product information From the response; The Product information contain the 
	 * Details of Product, Like Product name, Product id, etc.
	 * @param response
	 * @return
	 */
	public static 	Hashtable<String, ProductItem>  parseProductsInfo(SoapObject response){
		Log.d("Parser", "parser parseProductsInfo ");
		// A new list on every call, so only this reply's product is returned and saved.
		productInfoList = new Hashtable<String, ProductItem>();
		// The reply is treated as one product node. Unlike the list parsers, children are not
		// walked, and a fresh table is returned that holds at most this one product.
		ProductItem product = new ProductItem();
		try{
				Log.d("onCreate", "response property NOT Instance "+response.getProperty(ProductItem.KEY_PRODUCT_ID));

				/************ product id*************/
				try{
					if(response.getProperty(ProductItem.KEY_PRODUCT_ID)!=null ){
						String productId = response.getProperty(ProductItem.KEY_PRODUCT_ID).toString();
						product.productId = productId;
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				/************product id - End *************/

				/**************product Name***************/
				try{
					if(response.getProperty(ProductItem.KEY_NAME)!=null){
						String name = response.getProperty(ProductItem.KEY_NAME).toString();
						product.name = name;
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				/**************product Name***************/
				/**************product Created at******************/
				try{
					if(response.getProperty(ProductItem.KEY_CREATED_AT)!=null ){
						String createdAt = response.getProperty(ProductItem.KEY_CREATED_AT).toString();
						product.createdAt = createdAt;
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				/**************product Created at***************/

				/**************product Type ***************/
				try{
					Log.d("onCreate", "response property KEY_TYPE "+response.getProperty(ProductItem.KEY_TYPE));
					if(response.getProperty(ProductItem.KEY_TYPE)!=null ){
						String type = response.getProperty(ProductItem.KEY_TYPE).toString();
						product.type = type;
					}
					Log.d("onCreate", "Parser----- product.type "+product.type);
				}catch(Exception e){
					Log.d("onCreate", "Parser----- product.type exception"+e.getMessage());
				}
				/**************product Type***************/

				/**************product description******************/
				try{
					if(response.getProperty(ProductItem.KEY_DESCRIPTION)!=null ){
						String description = response.getProperty(ProductItem.KEY_DESCRIPTION).toString();
						product.description = description;
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				/**************product description***************/

				/**************product Short description******************/
				try{
					if(response.getProperty(ProductItem.KEY_SHORTDESCRIPTION)!=null ){
						String shortDescription = response.getProperty(ProductItem.KEY_SHORTDESCRIPTION).toString();
						product.shortDescription = shortDescription;
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				/**************product Short description***************/

				/**************product Price***************/
				try{
					if(response.getProperty(ProductItem.KEY_PRICE)!=null ){
						// Kept as a double without rounding, unlike parseProducts, which rounds
						// the price.
						double price =  Double.parseDouble(response.getProperty(ProductItem.KEY_PRICE).toString());
						product.price = price;
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				/**************product Price***************/

				/**************product Updated At ******************/
				try{
					if(response.getProperty(ProductItem.KEY_UPDATED_AT)!=null ){
						String updatedAt = response.getProperty(ProductItem.KEY_UPDATED_AT).toString();
						product.updatedAt = updatedAt;
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				/**************product Updated At ***************/

				/**************product SKU***************/
				try{
					if(response.getProperty(ProductItem.KEY_SKU)!=null ){
						String sku = response.getProperty(ProductItem.KEY_SKU).toString();
						product.sku = sku;
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				/**************product SKU***************/
				/**************product Image***************/
				try{
					if(response.getProperty(CategoryItem.KEY_IMAGE)!=null ){
						String img = response.getProperty(CategoryItem.KEY_IMAGE).toString();
						product.imageId= 	img;
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				/**************product Image***************/
				/**************product video***************/
				try{
					if(response.getProperty(ProductItem.KEY_VIDEOURL)!=null){
						product.videourl =response.getProperty(ProductItem.KEY_VIDEOURL).toString();
						Log.d("Parser", "parser int qty product.videourl "+product.videourl );
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				/**************product video***************/

				/**************product Qty*******************/
				try{
					if(response.getProperty(ProductItem.KEY_QTY)!=null ){
						Log.d("onCreate", "Parser Qty setting ");

						// Qty is parsed from its text here, so it works whether the reply holds a
						// number or a string. Text such as "3.0" makes parseInt throw and leaves
						// qty at its default.
						String qtyVal = response.getProperty(ProductItem.KEY_QTY).toString();
						Log.d("onCreate", "Parser Qty qtyVal "+qtyVal);
						product.qty = Integer.parseInt(qtyVal);

						Log.d("onCreate", "Parser Qty product.qty "+product.qty);
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				/**************product Qty***************/

				/**************product Associated Product***************/
				try{
					if(response.getProperty(ProductItem.KEY_ASSOCIATED_PRODS)!=null ){
						String data = response.getProperty(ProductItem.KEY_ASSOCIATED_PRODS).toString();

						//adding associatedItemList to the productInfo list 
						ArrayList<AssociatedItem> associatedItemlist = parseAssociatedSkus(data);
						// A null result from unreadable JSON leaves associatedItemList at its
						// default.
						if(associatedItemlist != null){
							product.associatedItemList = associatedItemlist;
						}

					}
				}catch(Exception e){
					e.printStackTrace();
				}
				/**************product Associated Product***************/

				/**************product Addition attrubute list***************/
				ArrayList<AttrItem>  attributeList = getAdditionalAttributeList(response);
				if(!attributeList.isEmpty()){
					product.additionalAttributeList = attributeList;
				}
				/**************product Addition attrubute list***************/


				if(product.productId!=null) {
					// Only a product with an id is added. Without one the returned table is empty.
					Log.d("Parser", "product adding ");
					Log.d("Parser", "product adding product.productId "+product.productId);
					productInfoList.put(product.productId, product);
				}
		}catch(Exception e){
			Log.d("Parser", "Exception "+e);
		}
		Log.d("Parser", "returning productInfoList " + productInfoList);
		// Holds only this reply's product, since the table was replaced at the start of the call.
		return productInfoList;
	}

	/**
	 * Collects every property of the response that is not one of the standard product keys
	 * as an additional attribute.
	 */
	public static ArrayList<AttrItem> getAdditionalAttributeList(SoapObject response){

		Log.d("Parser", "parser getAdditionalAttributeList  ");
		ArrayList<AttrItem> attributeList  = new ArrayList<AttrItem>();
		for(int i=0;i<response.getPropertyCount();++i){
				try {
					// getPropertyInfo fills the given PropertyInfo in place with the name of
					// property i. Nested objects keep their own names here.
					PropertyInfo info  = new PropertyInfo();
					// Indexes run over the node's direct properties only, so attributes of nested
					// objects are not visited.
					response.getPropertyInfo(i, info);
					if(info != null && info.getName() != null){
						String attrName  =  info.getName();
						Log.d("Parser", "parser prop Name  "+attrName );
						String Attrvalue  = null; 
						// Integer values are turned into text. Anything else is cast to String,
						// and a value of another type, such as a nested SoapObject or any
						// non-String primitive, throws ClassCastException; the catch below skips
						// that property.
						if(response.getProperty(i) instanceof Integer){
							Attrvalue = "" + response.getProperty(i);
							Log.d("Parser", "parser prop value---  "+Attrvalue );
						}else{
							Attrvalue = (String) response.getProperty(i);
						}
						
						Log.d("Parser", "parser prop Value  "+Attrvalue );
						
						if(attrName!=null && Attrvalue!=null){
							
						// Properties are dropped only when their name is in this list. Keys not
						// named here, such as qty, created and updated, become attributes too when
						// their value is a String or Integer. Example: a property named color with
						// the text Red becomes an AttrItem with code color and value Red.
						if(!attrName.equals(ProductItem.KEY_ID) && !attrName.equals(ProductItem.KEY_NAME) && !attrName.equals(ProductItem.KEY_SKU) 
								&& !attrName.equals(ProductItem.KEY_PRODUCT_ID) && !attrName.equals(ProductItem.KEY_IMAGE) && !attrName.equals(ProductItem.KEY_PRICE)
								&& !attrName.equals(ProductItem.KEY_SHORTDESCRIPTION) && !attrName.equals(ProductItem.KEY_DESCRIPTION) 
								&& !attrName.equals(ProductItem.KEY_TYPE) && !attrName.equals(ProductItem.KEY_STATUS) && !attrName.equals(ProductItem.KEY_SET) &&  !attrName.equals(ProductItem.KEY_ASSOCIATED_PRODS)
								&& !attrName.equals(ProductItem.KEY_VIDEOURL)){
							Log.d("Parser", "parser attrName  "+attrName );
							Log.d("Parser", "parser attrValue  "+Attrvalue );
							AttrItem attrItem  = new AttrItem(); 
							attrItem.setAttr_code(attrName);
							attrItem.setAttr_value(Attrvalue);
							attributeList.add(attrItem);
						}
						}
					}
				} catch (Exception e) {
					Log.d("Parser", "parser exception "+e );
					e.printStackTrace();
				}
		}
		// Empty, never null, when no property qualifies.
		return attributeList;
	}
	
	
	/**** 
	 * Parses the tier prices of the response into pricearrayList.
	 * @param response
	 * @return
	 */
public ArrayList<PriceItem> parseTierPrice(SoapObject response){
	// Created only when null and never cleared here, so tiers from every call are appended to one
	// list.
	if(pricearrayList==null){
		pricearrayList=new ArrayList<PriceItem>();
		
	}
	Log.d("onCreate", "response inside parseTierPrice "+response);

	try{
	// Tiers are read from direct children only, with no recursion.
	for(int i=0;i<response.getPropertyCount();++i){
		// Every property is cast to SoapObject. The first plain property throws
		// ClassCastException; the outer catch logs it, ends the loop and returns the tiers
		// gathered so far.
		SoapObject respons = (SoapObject) response.getProperty(i);

		Log.d("onCreate", "response property tier "+response.getProperty(i));



		PriceItem price = new PriceItem();
		// The tier's id comes from the product id key. Price and quantity are kept as text.
		if(respons.getProperty(PriceItem.KEY_PRODUCT_ID)!=null ){
			Log.d("onCreate", "response price ID present ");
			String priceid =  respons.getProperty(PriceItem.KEY_PRODUCT_ID).toString();

			price.setId(priceid);


			Log.d("onCreate", "response price ID "+price.getId());
		}
		if(respons.getProperty(PriceItem.KEY_PRICE)!=null ){
			Log.d("onCreate", "response price PRICE present ");
			String pric = respons.getProperty(PriceItem.KEY_PRICE).toString();
			price.setPrice(pric);
			Log.d("onCreate", "response price rupees "+ price.getPrice());
		}
		if(respons.getProperty(PriceItem.KEY_QTY) !=null ){
			Log.d("onCreate", "response price QTY present ");
			String p   = respons.getProperty(PriceItem.KEY_QTY).toString();
			price.setQuantity(p);
			Log.d("onCreate", "response price qty "+price.getQuantity());
		}
		// Tiers without an id are dropped.
		if(price.getId()!=null) {
			Log.d("onCreate", "PriceItem change response size @  "+i+ price.getId());
			pricearrayList.add(price);	
		}

	}
	}catch(Exception e){
		Log.d("", ""+e);
	}
	// Returns the shared list with every tier gathered so far.
	return pricearrayList;
}


/**
 * Walks the reply like the other list parsers but keeps only orders the logged-in user may see.
 * Kept orders are keyed by increment id in the shared orderList, which is created once and never
 * cleared here.
 */
public static Hashtable parseOrders(SoapObject response) {
	Log.d("Parser", "parseOrders response " + response);
	Log.d("Parser", "parseOrders orderlist before if" + orderList);
	if(orderList!=null){
		Log.d("Parser", "parseOrders orderlist before if order count "+orderList.size());
	}
	// The table is created only once across calls; orderListsCreated records how many times that
	// happened, for the logs.
	if (orderList == null) {
		Log.d("Parser", "parseOrders orderlist------" + orderList);
		orderList = new Hashtable<String, SalesOrder>();
		orderListsCreated++;
	}
	
	Log.d("Parser","parseOrders hash  "+orderListsCreated);
	Log.d("Parser", "parseOrders count " + response.getPropertyCount());
		// Read from prefs on every call, recursive ones included. If no login is stored, the first
		// name or city comparison below throws inside the record block, and its catch drops the
		// record.
		dto = Wellenix.getInstance().getPrefs().getUserLoginDTO();
		
		for (int i = 0; i < response.getPropertyCount(); ++i) {

		Object obj = response.getProperty(i);
		Log.d("Parser", "parseOrders property " + obj);

		if (obj instanceof SoapObject) {

			Log.d("Parser", "parseOrders Instance of soap  ");
			SoapObject soapobject = (SoapObject) obj;

			parseOrders(soapobject);
			
			// Raised after the whole subtree is done. It is used only in logs.
			count++;
		} else {
			
			// Each record node raises this count, whether or not the order passes the filter.
			insideCount++;
			SalesOrder order = new SalesOrder();

			try{
				insidecustCount++;
				Log.d("Parser", "parseOrders salesorder inside getProperty ");
				try{
					// There is no null check here. A missing customer id makes toString throw,
					// which is caught and leaves customerId null; the two name reads below behave
					// the same way.
					order.customerId = response
							.getProperty(SalesOrder.KEY_CUSTOMER_ID).toString();
					Log.d("Parser", "parseOrders salesorder order.customerId   "
							+ order.customerId);
					
				}catch(Exception e1){
					Log.d("Parser", "parseOrders salesorder customerId e1 "
							+ e1);
				}
				
				try{
				order.customer_firstname = response
						.getProperty(SalesOrder.KEY_CUSTOMER_FIRSTNAME).toString();
				Log.d("Parser",
						"parseOrders salesorder order.customer_firstname   "
								+ order.customer_firstname);
				}catch(Exception e1){
					Log.d("Parser", "parseOrders salesorder customer_firstname e1 "
							+ e1);
				}
				
				try {
					order.customer_lastname = response.getProperty(
							SalesOrder.KEY_CUSTOMER_LASTNAME).toString();
					Log.d("Parser",
							"parseOrders salesorder order.customer_lastname   "
									+ order.customer_lastname);
			
				 }catch(Exception e1){
					 Log.d("Parser", "parseOrders salesorder customer_lastname e1 "
								+ e1);
				 }
				
				// These two checks only log a match. The filter that decides whether the order is
				// kept comes below.
				if(order.customer_lastname!=null && order.customer_lastname.equals(dto.getCity()))
				{
					Log.d("Parser",
							"debug parseOrders salesorder dto.getCity() "+dto.getCity());
					Log.d("Parser",
							"debug parseOrders salesorderorder.customer_lastname "+order.customer_lastname);
					
				}
				if(order.customer_firstname!=null && order.customer_firstname.equals(dto.getShopName()))
				{
					Log.d("Parser",
							"debug parseOrders salesorder dto.getShopName() "+dto.getShopName());
					Log.d("Parser",
							"debug parseOrders salesorderorder.customer_firstname "+order.customer_firstname);
					
				}
				
				/**
				 * The order is added to the Hashtable only if its customer names match the shop name and city
				 * of the logged in user, or its customerId equals the customerId of the logged in user.
				 * 
				 * OR, if the logged in user is an Admin/Salesman, all orders are added.
				 */
				Log.d("Parser",
						"parseOrders salesorder Wellenix.getInstance().getPrefs().getCustomerID()  "+Wellenix.getInstance().getPrefs().getCustomerID());
				// Three ways to pass. First and last name equal the login's shop name and city,
				// the customer id equals the stored customer id, or the stored group is Admin or
				// Salesman. Example: a Salesman sees every order, while a customer user sees only
				// orders matching its id or its shop name and city.
				if (
						(order.customer_firstname!=null && order.customer_firstname.equals(dto.getShopName())
						&& order.customer_lastname!= null && order.customer_lastname.equals(dto.getCity()))||
						(order.customerId != null
								&& Wellenix.getInstance().getPrefs()
								.getCustomerID() != null && order.customerId.equals(Wellenix
								.getInstance().getPrefs().getCustomerID()))
						||

						(Wellenix.getInstance().getPrefs().getGroupName() != null && (Wellenix
								.getInstance().getPrefs().getGroupName()
								.equals("Admin") || Wellenix
								.getInstance().getPrefs().getGroupName()
								.equals("Salesman")))) {

					// Counts orders that passed the filter, including those later dropped for
					// lacking an increment id.
					insideConditionCount++;
					// if the increment is null then not adding it to the
					// hashtable

					try {
						Log.d("Parser",
								"parseOrders salesorder incrementId  "
										+ insideCount
										+ " "
										+ response
												.getProperty(SalesOrder.KEY_INCREMENT_ID));
						// The increment id is the key in orderList and the fallback id passed to
						// the status history below.
						if (response.getProperty(SalesOrder.KEY_INCREMENT_ID) != null) {
							order.incrementId = response.getProperty(
									SalesOrder.KEY_INCREMENT_ID).toString();  }}
					catch (Exception e) {
						Log.d("Parser",
								"parseOrders salesorder Exception KEY_INCREMENT_ID  "
										+ e.getMessage());
					
					}
					
					try {
						Log.d("Parser",
								"parseOrders salesorder storeId  "
										
										+ response
												.getProperty(SalesOrder.KEY_STORE_ID));
						if (response.getProperty(SalesOrder.KEY_STORE_ID) != null) {
							order.storeId = response.getProperty(
									SalesOrder.KEY_STORE_ID).toString();
						}
					} catch (Exception e) {
						Log.d("Parser",
								"parseOrders salesorder Exception KEY_STORE_ID  "
										+ e.getMessage());
					}
					
					try {
						Log.d("Parser",
								"parseOrders salesorder createdAt  "
										
										+ response
												.getProperty(SalesOrder.KEY_CREATED_AT));
						if (response.getProperty(SalesOrder.KEY_CREATED_AT) != null) {
							order.createdAt = response.getProperty(
									SalesOrder.KEY_CREATED_AT).toString();
						}
					} catch (Exception e) {
						Log.d("Parser",
								"parseOrders salesorder Exception KEY_CREATED_AT  "
										+ e.getMessage());
					}
					
					try {
						Log.d("Parser",
								"parseOrders salesorder grand_total  "
										
										+ response
												.getProperty(SalesOrder.KEY_GRAND_TOTAL));
						if (response.getProperty(SalesOrder.KEY_GRAND_TOTAL) != null) {
							order.grand_total = response.getProperty(
									SalesOrder.KEY_GRAND_TOTAL).toString();
						}
					} catch (Exception e) {
						Log.d("Parser",
								"parseOrders salesorder Exception KEY_GRAND_TOTAL  "
										+ e.getMessage());
					}
					
					try {
						Log.d("Parser",
								"parseOrders salesorder total_qty_ordered  "
										
										+ response
												.getProperty(SalesOrder.KEY_TOTAL_QTY_ORDERED));
						if (response.getProperty(SalesOrder.KEY_TOTAL_QTY_ORDERED) != null) {
							order.total_qty_ordered = response.getProperty(
									SalesOrder.KEY_TOTAL_QTY_ORDERED).toString();
						}
					} catch (Exception e) {
						Log.d("Parser",
								"parseOrders salesorder Exception KEY_TOTAL_QTY_ORDERED  "
										+ e.getMessage());
					}
					
					
					// The names are read again with null checks. The earlier unchecked reads
					// served only the filter.
					try {
						Log.d("Parser",
								"parseOrders salesorder customer_firstname  "
										
										+ response
												.getProperty(SalesOrder.KEY_CUSTOMER_FIRSTNAME));
						if (response.getProperty(SalesOrder.KEY_CUSTOMER_FIRSTNAME) != null) {
							order.customer_firstname = response.getProperty(
									SalesOrder.KEY_CUSTOMER_FIRSTNAME).toString();
						}
					} catch (Exception e) {
						Log.d("Parser",
								"parseOrders salesorder Exception customer_firstname  "
										+ e.getMessage());
					}
					
					try {
						Log.d("Parser",
								"parseOrders salesorder customer_lastname  "
										
										+ response
												.getProperty(SalesOrder.KEY_CUSTOMER_LASTNAME));
						if (response.getProperty(SalesOrder.KEY_CUSTOMER_LASTNAME) != null) {
							order.customer_lastname = response.getProperty(
									SalesOrder.KEY_CUSTOMER_LASTNAME).toString();
						}
					} catch (Exception e) {
						Log.d("Parser",
								"parseOrders salesorder Exception customer_lastname  "
										+ e.getMessage());
					}
					
					try {
						Log.d("Parser",
								"parseOrders salesorder billing_lastname  "
										
										+ response
												.getProperty(SalesOrder.KEY_BILLING_LASTNAME));
						if (response.getProperty(SalesOrder.KEY_BILLING_LASTNAME) != null) {
							order.billing_lastname = response.getProperty(
									SalesOrder.KEY_BILLING_LASTNAME).toString();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					
					try {
						if (response.getProperty(SalesOrder.KEY_SHIPPING_FIRSTNAME) != null) {
							order.shipping_firstname = response.getProperty(
									SalesOrder.KEY_SHIPPING_FIRSTNAME).toString();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					

					try {
						Log.d("Parser",
								"parseOrders salesorder status  "
										+ response
												.getProperty(SalesOrder.KEY_STATUS));
						if (response.getProperty(SalesOrder.KEY_STATUS) != null) {
							order.status = response.getProperty(
									SalesOrder.KEY_STATUS).toString();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					try {
						
						if (response.getProperty(SalesOrder.KEY_ITEMS) != null) {
							Log.d("Parser",
									"parseOrders salesorder property inside items  ");
							Log.d("Parser",
									"parseOrders salesorder property items  "
											+ response.getProperty(SalesOrder.KEY_ITEMS).toString());
							// parseOrderItem appends to the static salesorderitemEntity and
							// returns that same list, so it is cleared first to give this order a
							// list of its own items.
							SoapObject itemsResponse = (SoapObject) response
									.getProperty(SalesOrder.KEY_ITEMS);
							 
							Log.d("Parser", " parser salesOrder data " + itemsResponse);
							// Nulled so parseOrderItem starts a new list that belongs to this
							// order alone.
							salesorderitemEntity = null;
							ArrayList<SalesOrderInfo> salesorderItemslist = parseOrderItem(itemsResponse);
							 
							Log.d("Parser", " parser salesOrder salesorderItem"+ salesorderItemslist);
							Log.d("Parser",
									" parser salesOrder salesorderItem  size"+ salesorderItemslist.size());
							 
							if (salesorderItemslist != null) {
								order.salesorderinfoItems = salesorderItemslist;
									Log.d("Parser",
											" parser salesorder product product.salesorderinfoItems"
													+ order.salesorderinfoItems);
									
								}
							

						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					
					try {
						
						if (response.getProperty(SalesOrder.KEY_STATUS_HISTORY) != null) {
							Log.d("Parser",
									"parseOrders salesorder property inside salesorderStatusHistory  ");
							Log.d("Parser",
									"parseOrders salesorder property salesorderStatusHistory  "
											+ response.getProperty(SalesOrder.KEY_STATUS_HISTORY).toString());
							SoapObject historyResponse = (SoapObject) response
									.getProperty(SalesOrder.KEY_STATUS_HISTORY);
							 
							Log.d("Parser", " parser salesOrder data1 " + historyResponse);
							// incrementId is read before the history, so it can serve as the
							// fallback id for history entries that carry none. The shared history
							// list is cleared first, as the item list above.
							salesorderstatushistoryEntity = null;
							// Each history entry without its own increment id takes this order's
							// id.
							ArrayList<SalesComment> salesorderStatusHistorylist = parseOrderStatusHistory(historyResponse,order.incrementId);
							 
							Log.d("Parser", " parser salesOrder salesorderStatusHistory "+ salesorderStatusHistorylist);
							Log.d("Parser",
									" parser salesOrder salesorderStatusHistory  size"+ salesorderStatusHistorylist.size());
							 
							if (salesorderStatusHistorylist != null) {
								order.salesorderinfoStatusHistory = salesorderStatusHistorylist;
									Log.d("Parser",
											" parser salesorder product product.salesorderinfoItems"
													+ order.salesorderinfoItems);
									
								}
							

						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					
						Log.d("Parser",
								"parseOrders salesorder incrementId not added  " + insideCount + " "
										+order.incrementId);
						Log.d("Parser",
								"parseOrders salesorder incrementId not added orderList " + insideCount + " "
										+orderList);
						// Orders without an increment id are not stored. A repeated increment id
						// replaces the earlier order.
						if (orderList != null && order.incrementId != null) {
							Log.d("Parser",
									"parseOrders salesorder incrementId added  " + insideCount + " "
											+order.incrementId);
							orderList.put(order.incrementId, order);
						}

						Log.d("Parser", "parseOrders salesorder orderList " + orderList);
						Log.d("Parser", "parseOrders salesorder orderList.size() " + orderList.size());

				}

			} catch (Exception e) {
				Log.d("Parser", "parseOrders salesorder incrementId not added exception   " + e);
			}
			// One order per node: the loop stops after the first plain property, whether or not
			// the order passed the filter.
			break;
		}
	}
		Log.d("Parser", "parseOrders salesorder count orderList size " + orderList.size());
		Log.d("Parser", "parseOrders salesorder count "+count);
		Log.d("Parser", "parseOrders salesorder count insideCount"+insideCount);
		Log.d("Parser", "parseOrders salesorder count insidecustCount"+insidecustCount);
		Log.d("Parser", "parseOrders salesorder count insideConditionCount"+insideConditionCount);

	return orderList;
}

/**
 * Reads the reply as a single order node, with no recursion, and adds it to salesInfoorderList,
 * which is created once and never cleared here. It keeps every order, with no filter.
 */
public static Hashtable parseOrderInfo(SoapObject response) {
	Log.d("Parser", "parseOrders response " + response);
	Log.d("Parser", "parseOrders salesInfoorderList before if" + salesInfoorderList);
	// Created only when null, so orders from earlier calls stay in the table.
	if (salesInfoorderList == null) {
		Log.d("Parser", "parseOrders salesInfoorderList------" + salesInfoorderList);
		salesInfoorderList = new Hashtable<String, SalesOrder>();
	}
	Log.d("Parser", "parseOrders count " + response.getPropertyCount());
					// Fields are read by name straight from the reply. Each read has its own try,
					// so one bad field does not stop the rest.
					SalesOrder order = new SalesOrder();
					try {
						Log.d("Parser", "parseOrders customer KEY_CUSTOMER_ID  " + response
								.getProperty( Customer.KEY_CUSTOMER_ID));
						Log.d("Parser", "parseOrders customer salesorder KEY_CUSTOMER_ID  " + response
								.getProperty( SalesOrder.KEY_CUSTOMER_ID));
						if (response.getProperty(SalesOrder.KEY_CUSTOMER_ID) != null) {
							Log.d("Parser", "parseOrders customer inside getProperty ");
							order.customerId = response
									.getProperty(SalesOrder.KEY_CUSTOMER_ID).toString();
							Log.d("Parser", "parseOrders customer order.customerId   " + order.customerId);
						}

					} catch (Exception e) {
						Log.d("Parser", "parseOrders customer order.customerId exception   " + e.getMessage());
					}
					
					
					try {
						Log.d("Parser", "parseOrders incrementId  " + response
								.getProperty( SalesOrder.KEY_INCREMENT_ID));
						if (response.getProperty(SalesOrder.KEY_INCREMENT_ID) != null) {
							order.incrementId = response
									.getProperty(SalesOrder.KEY_INCREMENT_ID).toString();
							Log.d("Parser", "parseOrders incrementId if  incrementId " + order.incrementId);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						Log.d("Parser", "parseOrders storeId  " + response
								.getProperty( SalesOrder.KEY_STORE_ID));
						if (response.getProperty(SalesOrder.KEY_STORE_ID) != null) {
							order.storeId = response
									.getProperty(SalesOrder.KEY_STORE_ID).toString();
							Log.d("Parser", "parseOrders incrementId if storeId " + order.storeId);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						Log.d("Parser", "parseOrders createdAt  " + response
								.getProperty( SalesOrder.KEY_CREATED_AT));
						if (response.getProperty(SalesOrder.KEY_CREATED_AT) != null) {
							order.createdAt = response
									.getProperty(SalesOrder.KEY_CREATED_AT).toString();
							Log.d("Parser", "parseOrders incrementId if createdAt " + order.createdAt);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						Log.d("Parser", "parseOrders grand_total  " + response
								.getProperty( SalesOrder.KEY_GRAND_TOTAL));
						if (response.getProperty(SalesOrder.KEY_GRAND_TOTAL) != null) {
							order.grand_total = response
									.getProperty(SalesOrder.KEY_GRAND_TOTAL).toString();
							Log.d("Parser", "parseOrders incrementId if grand_total " + order.grand_total);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						if (response.getProperty(SalesOrder.KEY_TOTAL_QTY_ORDERED) != null) {
							order.total_qty_ordered = response
									.getProperty(SalesOrder.KEY_TOTAL_QTY_ORDERED).toString();
							Log.d("Parser", "parseOrders incrementId if total_qty_ordered "
									+ order.total_qty_ordered);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					try {
						Log.d("Parser",
								"parseOrders salesorder customer_firstname  "
										
										+ response
												.getProperty(SalesOrder.KEY_CUSTOMER_FIRSTNAME));
						if (response.getProperty(SalesOrder.KEY_CUSTOMER_FIRSTNAME) != null) {
							order.customer_firstname = response.getProperty(
									SalesOrder.KEY_CUSTOMER_FIRSTNAME).toString();
							Log.d("Parser", "parseOrders incrementId if customer_firstname "
									+ order.customer_firstname);
						}
					} catch (Exception e) {
						Log.d("Parser",
								"parseOrders salesorder Exception customer_firstname  "
										+ e.getMessage());
					}
					try {
						// Read without a null check. A missing last name throws, is logged, and
						// leaves the field null.
						order.customer_lastname = response.getProperty(
								SalesOrder.KEY_CUSTOMER_LASTNAME).toString();
					} catch (Exception e) {
						Log.d("Parser", "parseOrderInfo Exception customer_lastname  " + e.getMessage());
					}

					try {
						Log.d("Parser",
								"parseOrders salesorder status  "
										+ response
												.getProperty(SalesOrder.KEY_STATUS));
						if (response.getProperty(SalesOrder.KEY_STATUS) != null) {
							order.status = response.getProperty(
									SalesOrder.KEY_STATUS).toString();
							Log.d("Parser", "parseOrders incrementId if status "
									+ order.status);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						Log.d("Parser",
								"parseOrders salesorder shipping_firstname  "
										+ response
												.getProperty(SalesOrder.KEY_SHIPPING_FIRSTNAME));
						if (response.getProperty(SalesOrder.KEY_SHIPPING_FIRSTNAME) != null) {
							order.shipping_firstname = response.getProperty(
									SalesOrder.KEY_SHIPPING_FIRSTNAME).toString();
							Log.d("Parser", "parseOrders incrementId if shipping_firstname "
									+ order.shipping_firstname);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					try {
						
						if (response.getProperty(SalesOrder.KEY_ITEMS) != null) {
							
							Log.d("Parser",
									"parseOrders property inside items  ");
							Log.d("Parser",
									"parseOrders property items  "
											+ response.getProperty(SalesOrder.KEY_ITEMS).toString());
							SoapObject itemsResponse = (SoapObject) response
									.getProperty(SalesOrder.KEY_ITEMS);
							 
							Log.d("Parser", " parser salesOrder data " + itemsResponse);
							
							 // Cleared so this order's item list does not also hold items left
							 // from an earlier parse.
							 salesorderitemEntity =	null;
							ArrayList<SalesOrderInfo> salesorderItemslist = parseOrderItem(itemsResponse);
							 
							Log.d("Parser", " parser salesOrder salesorderItem"+ salesorderItemslist);
							Log.d("Parser",
									" parser salesOrder salesorderItem  size"+ salesorderItemslist.size());
							 
							if (salesorderItemslist != null) {
								order.salesorderinfoItems = salesorderItemslist;
								Log.d("Parser",
										" parser product product.salesorderinfoItems"+ order.salesorderinfoItems);
								
							}

						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					
					try {
						
						if (response.getProperty(SalesOrder.KEY_STATUS_HISTORY) != null) {
							Log.d("Parser",
									"parseOrders salesorder property inside status_history  ");
							Log.d("Parser",
									"parseOrders salesorder property status_history  "
											+ response.getProperty(SalesOrder.KEY_STATUS_HISTORY).toString());
							SoapObject historyResponse = (SoapObject) response
									.getProperty(SalesOrder.KEY_STATUS_HISTORY);
							 
							Log.d("Parser", " parser salesOrder data1 " + historyResponse);
							
							 // Cleared for the same reason, so parseOrderStatusHistory builds a
							 // list for this order only.
							 salesorderstatushistoryEntity =	null;
							
							ArrayList<SalesComment> salesorderStatusHistorylist = parseOrderStatusHistory(historyResponse,order.incrementId);
							 
							Log.d("Parser", " parser salesOrder salesorderStatusHistory"+ salesorderStatusHistorylist);
							Log.d("Parser",
									" parser salesOrder salesorderStatusHistory  size"+ salesorderStatusHistorylist.size());
							 
							if (salesorderStatusHistorylist != null) {
								order.salesorderinfoStatusHistory = salesorderStatusHistorylist;
								Log.d("Parser",
										" parser salesorder product product.salesorderinfoItems"+ order.salesorderinfoStatusHistory);
								
							}

						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					

					Log.d("Parser", "parseOrders firtsname storeId "
							+ order.storeId);
					Log.d("Parser", "parseOrders firtsname incrementId " + order.incrementId);
					Log.d("Parser", "parseOrders firtsname shipping_name " + order.shipping_name);
					Log.d("Parser", "parseOrders firtsname custid " + order.customerId);
					Log.d("Parser", "parseOrders firtsname billing_name " + order.billing_name);
					Log.d("Parser", "parseOrders firtsname shipping_address_id "
							+ order.shipping_address_id);
					Log.d("Parser", "parseOrders firtsname billing_firstname "
							+ order.billing_firstname);
					Log.d("Parser", "parseOrders firtsname grand_total "
							+ order.grand_total);
					Log.d("Parser", "parseOrders firtsname total_qty_ordered "
							+ order.total_qty_ordered);
					// Picks the key in order: shipping address id, then customer id, then customer
					// first name. With none of them the order is not stored. This method reads no
					// shipping address id from the reply. Example: an order with customer id 15
					// and no address id is stored under "15".
					if(salesInfoorderList!=null){
						if (order.shipping_address_id != null)
							salesInfoorderList.put(order.shipping_address_id, order);
						else if (order.customerId != null)
							salesInfoorderList.put(order.customerId, order);
						else if (order.customer_firstname != null)
							salesInfoorderList.put(order.customer_firstname, order);
					}
					
	Log.d("Parser", "parseOrders salesInfoorderList " + salesInfoorderList);
	Log.d("Parser", "parseOrders salesInfoorderList.size() " + salesInfoorderList.size());

	return salesInfoorderList;
}


/**
 * Appends one SalesOrderInfo per item node to salesorderitemEntity and returns that shared list.
 * Callers null the list first to start fresh.
 */
public static ArrayList<SalesOrderInfo> parseOrderItem(SoapObject response){
	
	if (salesorderitemEntity == null) {
		salesorderitemEntity = new ArrayList<SalesOrderInfo>();
	}
	Log.d("onCreate", "parseOrderItem inside parseOrderItem "+response);
	
		Log.d("onCreate", "parseOrderItem inside reponse.getPropertyCount() "+response.getPropertyCount());
		try{
		for(int i=0;i<response.getPropertyCount();++i){

			Object obj = response.getProperty(i);
			Log.d("Parser", "parseOrderItem property " + obj);

			// Item nodes at any depth are reached by recursion and append to the same list. The
			// return value of the recursive call is not needed.
			if (obj instanceof SoapObject) {

				Log.d("Parser", "parseOrderItem Instance of soap  ");
				SoapObject soapobject = (SoapObject) obj;

				parseOrderItem(soapobject);
			} else {
			Log.d("onCreate", "parseOrderItem else ");		
			// All fields are read as text by name from this node. A failing read is ignored
			// silently and leaves that field null.
			SalesOrderInfo orderEntity = new SalesOrderInfo();
			


			try {
				if (response.getProperty(SalesOrderInfo.KEY_ITEM_ID) != null) {
					Log.d("onCreate", "response orderEntity.itemId ");
					String itemId = response.getProperty(SalesOrderInfo.KEY_ITEM_ID).toString();
					orderEntity.itemId = itemId;
					Log.d("onCreate", "response orderEntity.itemId "+orderEntity.itemId);
				}
			} catch (Exception e) {
			}
			try{
				if(response.getProperty(SalesOrderInfo.KEY_ORDER_ID)!=null ){
					Log.d("onCreate", "response orderEntity.orderId ");
					String orderid =  response.getProperty(SalesOrderInfo.KEY_ORDER_ID).toString();
					
					orderEntity.orderId = orderid ;
					
					
					Log.d("onCreate", "response orderEntity.orderId "+orderEntity.orderId);
				}
			}catch(Exception e){
			}
			try{
				if(response.getProperty(SalesOrderInfo.KEY_PRICE)!=null ){
					Log.d("onCreate", "response orderEntity.price ");
					String price = response.getProperty(SalesOrderInfo.KEY_PRICE).toString();
					orderEntity.price = price;
					Log.d("onCreate", "response orderEntity.price "+orderEntity.price);
				}
			}catch(Exception e){
			}
			
			try{
				if(response.getProperty(SalesOrderInfo.KEY_QTY_ORDERED)!=null ){
					Log.d("onCreate", "response orderEntity.qtyOrdered ");
					String qtyOrdered = response.getProperty(SalesOrderInfo.KEY_QTY_ORDERED).toString();
					orderEntity.qtyOrdered = qtyOrdered;
					Log.d("onCreate", "response orderEntity.itemId "+orderEntity.qtyOrdered);
				}
			}catch(Exception e){
			}
			
			
			try{
				if(response.getProperty(SalesOrderInfo.KEY_SKU)!=null ){
					Log.d("onCreate", "response orderEntity.sku ");
					String sku = response.getProperty(SalesOrderInfo.KEY_SKU).toString();
					orderEntity.sku = sku;
					Log.d("onCreate", "response orderEntity.itemId "+orderEntity.sku);
				}
			}catch(Exception e){
			}
			
			try{
				if(response.getProperty(SalesOrderInfo.KEY_INCREMENT_ID)!=null ){
					Log.d("onCreate", "response orderEntity.incrementId ");
					String incrementId = response.getProperty(SalesOrderInfo.KEY_INCREMENT_ID).toString();
					orderEntity.incrementId = incrementId;
					Log.d("onCreate", "response orderEntity.itemId "+orderEntity.incrementId);
				}
			}catch(Exception e){
			}
			
			// Added even when every field read failed, so a node with no known keys still adds an
			// empty item.
			salesorderitemEntity.add(orderEntity);

			// One item per node: the remaining plain properties of the node are not visited.
			break;
		}

	}
	}catch(Exception e){
		Log.d("", ""+e);
	}
	// Returns the shared list, which the caller stores in the order.
	return salesorderitemEntity;
}

/**
 * Same walk as parseOrderItem, building SalesComment entries into the shared history list.
 * increment_id is passed down unchanged, so every nested entry can fall back to the order's id.
 */
public static ArrayList<SalesComment> parseOrderStatusHistory(SoapObject response,String increment_id){
	Log.d("onCreate", "parseOrderStatusHistory inside parseOrderStatusHistory incrementId "+increment_id);
	if (salesorderstatushistoryEntity == null) {
		salesorderstatushistoryEntity = new ArrayList<SalesComment>();
	}
	Log.d("onCreate", "parseOrderStatusHistory inside parseOrderStatusHistory "+response);
	
		Log.d("onCreate", "parseOrderStatusHistory inside reponse.getPropertyCount() "+response.getPropertyCount());
		try{
		for(int i=0;i<response.getPropertyCount();++i){

			Object obj = response.getProperty(i);
			Log.d("Parser", "parseOrderStatusHistory property " + obj);

			if (obj instanceof SoapObject) {

				Log.d("Parser", "parseOrderStatusHistory Instance of soap  ");
				SoapObject soapobject = (SoapObject) obj;

				// The order's increment id is carried into the subtree.
				parseOrderStatusHistory(soapobject,increment_id);
			} else {
			Log.d("onCreate", "parseOrderStatusHistory else ");		
			SalesComment orderhistoryEntity = new SalesComment();
			


			try {
				Log.d("onCreate", "response orderhistoryEntity.comment " + response.getProperty(SalesComment.KEY_COMMENT));
				if (response.getProperty(SalesComment.KEY_COMMENT) != null) {
					Log.d("onCreate", "response orderhistoryEntity.comments ");
					String comment = response.getProperty(SalesComment.KEY_COMMENT).toString();
					orderhistoryEntity.comment = comment;
					Log.d("onCreate", "response orderhistoryEntity.comments "+orderhistoryEntity.comment);
				}
			} catch (Exception e) {
			}
			
			try{
				Log.d("onCreate", "response orderhistoryEntity.createdAt " + response.getProperty(SalesComment.KEY_CREATED_AT));
				if(response.getProperty(SalesComment.KEY_CREATED_AT)!=null ){
					Log.d("onCreate", "response orderhistoryEntity.createdAt ");
					String createdAt =  response.getProperty(SalesComment.KEY_CREATED_AT).toString();
					
					orderhistoryEntity.createdAt = createdAt ;
					
					
					Log.d("onCreate", "response orderhistoryEntity.createdAt "+orderhistoryEntity.createdAt);
				}
			}catch(Exception e){
			}
			
			try{
				Log.d("onCreate", "response orderhistoryEntity.notified " + response.getProperty(SalesComment.KEY_IS_CUSTOMER_NOTIFIED));
				if(response.getProperty(SalesComment.KEY_IS_CUSTOMER_NOTIFIED)!=null ){
					Log.d("onCreate", "response orderhistoryEntity.is_customer_notified ");
					String is_customer_notified = response.getProperty(SalesComment.KEY_IS_CUSTOMER_NOTIFIED).toString();
					orderhistoryEntity.is_customer_notified = is_customer_notified;
					Log.d("onCreate", "response orderhistoryEntity.notified "+orderhistoryEntity.is_customer_notified);
				}
			}catch(Exception e){
			}
			try{
				Log.d("onCreate", "response orderhistoryEntity.status " + response.getProperty(SalesComment.KEY_STATUS));
				if(response.getProperty(SalesComment.KEY_STATUS)!=null ){
					Log.d("onCreate", "response orderhistoryEntity.status ");
					String status  = response.getProperty(SalesComment.KEY_STATUS).toString();
					orderhistoryEntity.status = status ;
					Log.d("onCreate", "response orderhistoryEntity.status "+orderhistoryEntity.status);
				}
			}catch(Exception e){
			}
			try{
				Log.d("onCreate", "response orderhistoryEntity.incrementId " + response.getProperty(SalesComment.KEY_INCREMENT_ID));
				// The entry's own increment id wins. When it is missing, or reading it throws, the
				// order id passed in is used, and that may itself be null.
				if(response.getProperty(SalesComment.KEY_INCREMENT_ID)!=null ){
					Log.d("onCreate", "response orderhistoryEntity.incrementId ");
					String incrementId  = response.getProperty(SalesComment.KEY_INCREMENT_ID).toString();
					orderhistoryEntity.increment_id = incrementId ;
					Log.d("onCreate", "response orderhistoryEntity.incrementId "+orderhistoryEntity.increment_id);
				}else{
					Log.d("onCreate", "response orderhistoryEntity.incrementId else");
					orderhistoryEntity.increment_id = increment_id;
					Log.d("onCreate", "response orderhistoryEntity.incrementId else "+orderhistoryEntity.increment_id);
				}
			}catch(Exception e){
				orderhistoryEntity.increment_id = increment_id;
				Log.d("onCreate", "response orderhistoryEntity.incrementId catch exception "+e.getMessage());
				Log.d("onCreate", "response orderhistoryEntity.incrementId catch orderhistoryEntity.increment_id "+orderhistoryEntity.increment_id);
			}
			// Added even if only the increment id was set.
			salesorderstatushistoryEntity.add(orderhistoryEntity);

			// One entry per node, as in parseOrderItem.
			break;

	}
	}
	}catch(Exception e){
		Log.d("", ""+e);
	}
	return salesorderstatushistoryEntity;
}
	/**
	 * Reads the "vcolor" option of the response as an associated item.
	 * @param response
	 * @return
	 */

	public ArrayList<AssociatedItem> parseAssociatedProductsOptions(SoapObject response){
		
		
		// The list is created first, so the method returns an empty list rather than null when
		// vcolor is absent.
		ArrayList<AssociatedItem> optionList = null;
		try{
			optionList = new ArrayList<AssociatedItem>() ;
		}catch(Exception e){
			Log.d("Parser", "parseAssociatedOptions infoTask final exception  "+e);
			return null;
		}
		try{
		// Only the vcolor property is read. Its value becomes both the attribute value and the
		// value label, under the fixed code label Color.
		if(response.getProperty("vcolor")!=null ){
			Log.d("Parser", "parseAssociatedOptions infoTask vcolor!=null ");
			// The cast needs a String value. Any other type throws; the catch below swallows it,
			// and the list comes back empty.
			String data =(String) response.getProperty("vcolor");
				Log.d("Parser", "parseAssociatedOptions infoTask vcolor value " + data);
			AssociatedItem item = new AssociatedItem();
			
			item.setAttr_code("vcolor");
			item.setAttr_value(data);
			item.setAttr_code_label("Color");
			item.setAttr_value_label(data);
			
			optionList.add(item);
			Log.d("Parser",
					"parseAssociatedOptions infoTask adding color ");
			
		}
		}catch(Exception e){
			// a missing option leaves the list empty
		}
		// Holds at most one item.
		return optionList;
	}

	/**********
	 * This Method is used to Parse the Associated SKUs. This Associated SKUs contains the Product detail and Attribute information
	 * Like Size, Price (+/-)Difference, Qty, ProducId and AssociateProductId, etc..
	 * The parsed values are collected in associatedList for the product database.
	 * @param context
	 * @param associatedSkusJson
	 * @param productId
	 * @return
	 */
	
	public static ArrayList<ContentValues> parseAssociatedSkus(Context context,String associatedSkusJson,String productId)
	{

		//delete previous entries
		if(context!=null)
		{
		// Old option rows for this product are deleted before new ones are collected, so re-saving
		// a product replaces its options. Errors from the delete are ignored, and the delete
		// happens even if the JSON below later fails to parse.
		try
		{
 
			// Rows are matched on the configurable product id column, which is the id written into
			// every new row below.
			context.getContentResolver().delete(Constant.PRODUCT_ASSOCIATED_OPTIONS_CONTENT_URI, AssociatedItem.KEY_CONFIG_PROD_ID+"=?", new String[] {productId});
		}
		catch(Exception e)
		{
			
		}
		}
		try
		{
		// Shared with parseAndSaveProducts, which nulls it at the start, so the rows for all
		// products of one save build up here.
		if (associatedList == null) {
		
			associatedList = new ArrayList<ContentValues>();
		}

		Log.d("Parser",
				"parseAssociatedSkus infoTask soapassociatedskus " + associatedSkusJson);

		String associateSimpleProductId = null;
		if (associatedSkusJson != null) {
			// A null JSON string adds nothing and returns the shared list unchanged.
			JSONObject options = new JSONObject(associatedSkusJson);
			
			// getJSONObject throws when dropdata is missing or is not an object, so the method
			// returns null with nothing added for this product.
			JSONObject dropdata = options.getJSONObject("dropdata");

			Log.d("Parser", "parseAssociatedSkus infoTask dropdata "
					+ dropdata);

			if (dropdata != null && dropdata.length() > 0) {

				// Each dropdata key is taken as the id of an associated simple product and is
				// written into every row built under it.
				Iterator<?> it = dropdata.keys();

				while (it.hasNext()) {

					final String key = (String) it.next();
					Log.d("Parser",
							"parseAssociatedSkus  data simple productid "
									+ key);
					if (key != null) {
						associateSimpleProductId = key;
					}
					
					
					// Restarts at 0 for each simple product and counts the rows built for it.
					// Example: a simple product with three attribute objects gives rows indexed 0,
					// 1 and 2.
					int index=0;
					if (dropdata.get(key) instanceof JSONObject) {

						Log.d("Parser", "parseAssociatedSkus  dropdata child "
								+ dropdata.get(key));
						// Values under dropdata that are not JSON objects are skipped without
						// error.
						JSONObject firstchild = (JSONObject) dropdata
								.get(key);
						Log.d("Parser", "parseAssociatedSkus  firstchild "
								+ firstchild);
						Iterator<?> it2 = firstchild.keys();
						while (it2.hasNext()) {
							String childkey = (String) it2.next();
							// Every value one level down must be a JSON object. The cast throws
							// otherwise, and the outer catch returns null, though rows added
							// before that point stay in associatedList.
							JSONObject secondchild = (JSONObject) firstchild
									.get(childkey);
							Log.d("Parser",
									"parseAssociatedSkus  secondchild "
											+ secondchild);
							Iterator<?> it3 = secondchild.keys();
							// One item is reused for every entry of the group. A plain-valued
							// entry sets attr_value for the rows built after it, and any price,
							// qty, image or stock that a later attribute object leaves unset keeps
							// the value an earlier object gave.
							AssociatedItem item = new AssociatedItem();
							while (it3.hasNext()) {
								String secondchildkey = (String) it3.next();
								Object obj3child = secondchild
										.get(secondchildkey);
								if (obj3child != null
										&& obj3child instanceof JSONObject) {
									JSONObject thirdJson = (JSONObject) obj3child;
									Log.d("Parser",
											"parseAssociatedSkus  thirdJson "
													+ thirdJson);
									if (thirdJson != null) {
										item.setAssociatedProductid(associateSimpleProductId);
										// id, code, label and optionslabel are required. getString
										// throws when one is missing, which aborts the whole parse
										// with null.
										String attrid = thirdJson
												.getString("id");
										Log.d("Parser",
												"parseAssociatedSkus  data id "
														+ attrid);
										item.setAttr_id(attrid);
										String attrcode = thirdJson
												.getString("code");
										Log.d("Parser",
												"parseAssociatedSkus  data attrcode  "
														+ attrcode);
										item.setAttr_code(attrcode);
										String label = thirdJson
												.getString("label");
										Log.d("Parser",
												"parseAssociatedSkus  data label "
														+ label);
										item.setAttr_code_label(label);
										String optionslabel = thirdJson
												.getString("optionslabel");
										Log.d("Parser",
												"parseAssociatedSkus  data optionslabel  "
														+ optionslabel);
										item.setAttr_value_label(optionslabel);
										if (!thirdJson.isNull("price")) {
											String price = thirdJson
													.getString("price");
											if (price != null) {
												// Price is rounded to a whole number and stored as
												// text: "149.50" gives "150". Non-numeric text
												// throws and aborts the parse.
												long roundprice = Math
														.round(Double.parseDouble(price));
												Log.d("Parser",
														"parseAssociatedSkus  data price  "
																+ price);
												item.setPrice(roundprice + "");
											}
										}
										if (!thirdJson.isNull("qty")) {
											String qty = thirdJson
													.getString("qty");
											item.setQty(qty);

										}
										if (!thirdJson.isNull("image")) {
											String image = thirdJson
													.getString("image");
											Log.d("RetrieveMainCategoryTask ",
													"image url this  " + image);
											
											item.setImage(image);

										}

										if (!thirdJson.isNull("stock1")) {
											String stock1 = thirdJson
													.getString("stock1");
											
											Log.d("RetrieveMainCategoryTask ",
													" stock1 this  " + stock1);
											item.setStock1(stock1);
											Log.d("RetrieveMainCategoryTask ",
													" stock1 this get " + item.getStock1());

										}

										
										if (!thirdJson.isNull("stock2")) {
											String stock2 = thirdJson
													.getString("stock2");
											Log.d("RetrieveMainCategoryTask ",
													" stock2 this  " + stock2);
											item.setStock2(stock2);
											
											Log.d("RetrieveMainCategoryTask ",
													" stock2 this get " + item.getStock2());

										}

										
										Log.d("Parser",
												"parseAssociatedSkus  data price adding  ");
										// Each attribute object becomes one row linking the
										// configurable product, productId, to the simple product
										// key, with the item's current values.
										ContentValues values = new ContentValues();
								        values.put(AssociatedItem.KEY_CONFIG_PROD_ID,productId);
										values.put(AssociatedItem.KEY_ASSOCIATED_PROD_ID,item.getAssociatedProductid());
										values.put(AssociatedItem.KEY_ATTRIBUTE_ID, item.getAttr_id());
										values.put(AssociatedItem.KEY_ATTRIBUTE_CODE, item.getAttr_code());
										values.put(AssociatedItem.KEY_ATTRIBUTE_VALUE, item.getAttr_value());
										values.put(AssociatedItem.KEY_ATTRIBUTE_CODE_LABEL, item.getAttr_code_label());
										values.put(AssociatedItem.KEY_ATTRIBUTE_VALUE_LABEL, item.getAttr_value_label());
										values.put(AssociatedItem.KEY_PRICE, item.getPrice());
										values.put(AssociatedItem.KEY_QTY, item.getQty());
										values.put(AssociatedItem.KEY_ASSOC_IMAGE, item.getImage());
										values.put(AssociatedItem.KEY_STOCK1, item.getStock1());
										values.put(AssociatedItem.KEY_STOCK2, item.getStock2());
										// The per-product counter is saved with the row and then
										// advanced.
										values.put(AssociatedItem.KEY_INDEX, index);
										index++;
										
										Log.d("RetrieveMainCategoryTask ",
												"DB 7.0 adding productasscosiates values  "+values);

										associatedList.add(values);
									}
								} else {

									// A plain entry holds the option value. Which rows take it
									// depends on the order in which the iterator returns the
									// group's keys: rows built after this entry get it, rows built
									// before do not.
									Log.d("Parser",
											"parseAssociatedSkus  data value id "
													+ obj3child.toString());
									String valueAttribute = obj3child
											.toString();
									item.setAttr_value(valueAttribute);
								}

							}

						}

					}

				}

				Log.d("RetrieveMainCategoryTask ",
						"DB 7.0 assItem productasscosiates associatedList  "+associatedList);
				}
		}
		}
		catch(Exception e)
		{
			Log.d("Parser",
					"parseAssociatedSkus infoTask final exception  " + e);
			// On any failure the caller gets null, which parseProductList only logs. Rows already
			// added stay in associatedList and are still saved.
			return null;
			
		}
		
		// Returns the shared list holding the rows of every product parsed since the last reset,
		// not only this one's.
		return associatedList;

	}


	/**********
	 * This Method is used to Parse the Associated SKUs. This Associated SKUs contains the Product detail and Attribute information
	 * Like Size, Price (+/-)Difference, Qty, ProducId and AssociateProductId, etc..
	 * @param associatedSkusJson
	 * @return
	 */
	
	public static ArrayList<AssociatedItem> parseAssociatedSkus(String associatedSkusJson)
	{
		// A local list, so this overload keeps no state between calls and writes to no table.
		ArrayList<AssociatedItem> associatedList;
		
		try
		{
		  associatedList = new ArrayList<AssociatedItem>();

 
		Log.d("Parser",
				"parseAssociatedSkus infoTask soapassociatedskus " + associatedSkusJson);

		String associateSimpleProductId = null;
		if (associatedSkusJson != null) {
			JSONObject options = new JSONObject(associatedSkusJson);
			
			// Missing dropdata throws, and the method returns null.
			JSONObject dropdata = options.getJSONObject("dropdata");

			Log.d("Parser", "parseAssociatedSkus infoTask dropdata "
					+ dropdata);

			// When the JSON is null or dropdata is empty, the empty but non-null list is returned
			// at the end.
			if (dropdata != null && dropdata.length() > 0) {

				Iterator<?> it = dropdata.keys();

				while (it.hasNext()) {

					final String key = (String) it.next();
					Log.d("Parser",
							"parseAssociatedSkus  data simple productid "
									+ key);
					if (key != null) {
						associateSimpleProductId = key;
					}

					if (dropdata.get(key) instanceof JSONObject) {

						Log.d("Parser", "parseAssociatedSkus  dropdata child "
								+ dropdata.get(key));
						JSONObject firstchild = (JSONObject) dropdata
								.get(key);
						Log.d("Parser", "parseAssociatedSkus  firstchild "
								+ firstchild);
						Iterator<?> it2 = firstchild.keys();
						while (it2.hasNext()) {
							String childkey = (String) it2.next();
							JSONObject secondchild = (JSONObject) firstchild
									.get(childkey);
							Log.d("Parser",
									"parseAssociatedSkus  secondchild "
											+ secondchild);
							Iterator<?> it3 = secondchild.keys();
							AssociatedItem item = new AssociatedItem();
							while (it3.hasNext()) {
								String secondchildkey = (String) it3.next();
								Object obj3child = secondchild
										.get(secondchildkey);
								if (obj3child != null
										&& obj3child instanceof JSONObject) {
									JSONObject thirdJson = (JSONObject) obj3child;
									Log.d("Parser",
											"parseAssociatedSkus  thirdJson "
													+ thirdJson);
									if (thirdJson != null) {
										item.setAssociatedProductid(associateSimpleProductId);
										String attrid = thirdJson
												.getString("id");
										Log.d("Parser",
												"parseAssociatedSkus  data id "
														+ attrid);
										item.setAttr_id(attrid);
										String attrcode = thirdJson
												.getString("code");
										Log.d("Parser",
												"parseAssociatedSkus  data attrcode  "
														+ attrcode);
										item.setAttr_code(attrcode);
										String label = thirdJson
												.getString("label");
										Log.d("Parser",
												"parseAssociatedSkus  data label "
														+ label);
										item.setAttr_code_label(label);
										String optionslabel = thirdJson
												.getString("optionslabel");
										Log.d("Parser",
												"parseAssociatedSkus  data optionslabel  "
														+ optionslabel);
										item.setAttr_value_label(optionslabel);
										if (!thirdJson.isNull("price")) {
											String price = thirdJson
													.getString("price");
											if (price != null) {
												long roundprice = Math
														.round(Double.parseDouble(price));
												Log.d("Parser",
														"parseAssociatedSkus  data price  "
																+ price);
												item.setPrice(roundprice + "");
											}
										}
										if (!thirdJson.isNull("qty")) {
											String qty = thirdJson
													.getString("qty");
											item.setQty(qty);

										}

										 // The two stock values are copied when present. Unlike
										 // the Context overload, the image is not read here.
										 if (!thirdJson.isNull("stock1")){
											  String stock1 = thirdJson.getString("stock1");
												item.setStock1(stock1);

										}
										
										 if (!thirdJson.isNull("stock2")){
											 String stock2 =thirdJson.getString("stock2");
												item.setStock2(stock2);

										}
										
										Log.d("Parser",
												"parseAssociatedSkus  data price adding  ");
										// The item is stored as built. Its associated product id,
										// attribute id, code and labels are set afresh from each
										// attribute object.
										associatedList.add(item);
										// The group's next attribute object gets its own item, which
										// keeps what this one carried, as the rows of the Context
										// overload do.
										AssociatedItem next = new AssociatedItem();
										next.setAttr_value(item.getAttr_value());
										next.setPrice(item.getPrice());
										next.setQty(item.getQty());
										next.setStock1(item.getStock1());
										next.setStock2(item.getStock2());
										item = next;
									}
								} else {

									Log.d("Parser",
											"parseAssociatedSkus  data value id "
													+ obj3child.toString());
									String valueAttribute = obj3child
											.toString();
									item.setAttr_value(valueAttribute);
								}

							}

						}

					}

				}

				// The same list is returned here and at the end, whichever branch finishes.
				return associatedList;
			}
		}
		// Reached when the JSON string is null or dropdata has no keys.
		return associatedList;
		}
		catch(Exception e)
		{
			Log.d("Parser",
					"parseAssociatedSkus infoTask final exception  " + e);
			// Any parse failure, including a missing required field, discards the partial list and
			// returns null.
			return null;
			
		}

	}
	
	/******
	 * 
	 * Method for the parsing the Customer group
	 * 
	 * this method is getting the customer Group and group id and stroing this in Hash Table..
	 * 
	 * @param response
	 * @return
	 */
	public Hashtable parseCustomerGroups(SoapObject response){

		Log.d("Parser", "parseCustomerGroups response " + response);
		// Created only when null, so groups from earlier calls remain and one with the same id is
		// replaced.
		if (customerGroupList == null) {
			customerGroupList = new Hashtable<String, CustomerGroup>();
		}
		Log.d("Parser", "parseCustomerGroups count " + response.getPropertyCount());
		for (int i = 0; i < response.getPropertyCount(); ++i) {

			Object obj = response.getProperty(i);
			Log.d("Parser", "parseCustomerGroups property " + obj);

			if (obj instanceof SoapObject) {

				Log.d("Parser", "parseCustomers Instance of soap  ");
				SoapObject soapobject = (SoapObject) obj;

				parseCustomerGroups(soapobject);
			} else {
				// There is no break in this loop, so a node's group is rebuilt and put once per
				// plain property, under the same id.
				CustomerGroup customerGroup = new CustomerGroup();
				try {
					Log.d("Parser", "parseCustomerGroups prop grpid  " + response
							.getProperty(CustomerGroup.KEY_GROUP_ID));
					if (response.getProperty(CustomerGroup.KEY_GROUP_ID) != null) {
						customerGroup.groupId = response
								.getProperty(CustomerGroup.KEY_GROUP_ID).toString();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				
				try {
					if (response.getProperty(CustomerGroup.KEY_GROUP_CODE) != null) {
						customerGroup.groupCode = response
								.getProperty(CustomerGroup.KEY_GROUP_CODE).toString();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				// Hashtable refuses a null key, and this put is not inside any try. A group node
				// without an id throws NullPointerException out to the caller.
				customerGroupList.put(customerGroup.groupId, customerGroup);

			}
			

			Log.d("Parser", "parseCustomerGroups customerGroupList.size() " + customerGroupList.size());
		}

		return customerGroupList;
	}

	
	/*******
	 * This function used for Parsing the registered Customers.
	 * 
	 * This function will store every information about the customer in the Hash table, which will be retrieved in the E-commerce App.
	 * @param response
	 * @return
	 */
	public static Hashtable parseCustomers(SoapObject response) {
		// Walks the tree like parseCustomerGroups and adds every customer node, with no filtering,
		// to the shared customerList, which is created once and never cleared here.
		Log.d("Parser", "parseCustomers ");

		Log.d("Parser", "parseCustomers customerList before if" + customerList);
		// Created only when null, so customers from earlier calls stay in the table.
		if (customerList == null) {
			Log.d("Parser", "parseCustomers customerList------" + customerList);
			customerList = new Hashtable<String, Customer>();
		}
		Log.d("Parser", "parseCustomers count " + response.getPropertyCount());
		for (int i = 0; i < response.getPropertyCount(); ++i) {

			Object obj = response.getProperty(i);

			Log.d("Parser", "parseCustomers property " + obj);

			if (obj instanceof SoapObject) {

				Log.d("Parser", "parseCustomers Instance of soap  ");
				SoapObject soapobject = (SoapObject) obj;

				parseCustomers(soapobject);
			} else {
				// No break follows, so a node's customer is rebuilt and put once per plain
				// property under the same key. Every field read has its own try, so a failing
				// field stays null.
				Customer customerInfo = new Customer();
				try {
					if (response.getProperty(Customer.KEY_CUSTOMER_ID) != null) {
						customerInfo.customerId = response
								.getProperty(Customer.KEY_CUSTOMER_ID).toString();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					Log.d("Parser", "parseCustomers firtsname  " + response
							.getProperty(Customer.KEY_FIRSTNAME));
					if (response.getProperty(Customer.KEY_FIRSTNAME) != null) {
						customerInfo.firstname = response
								.getProperty(Customer.KEY_FIRSTNAME).toString();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					Log.d("Parser", "parseCustomers suffix  " + response
							.getProperty(Customer.KEY_SUFFIX));

					if (response.getProperty(Customer.KEY_SUFFIX) != null) {
						customerInfo.suffix = response
								.getProperty(Customer.KEY_SUFFIX).toString();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					Log.d("Parser", "parseCustomers middlename  " + response
							.getProperty(Customer.KEY_MIDDLENAME));
					if (response.getProperty(Customer.KEY_MIDDLENAME) != null) {
						customerInfo.middlename = response
								.getProperty(Customer.KEY_MIDDLENAME).toString();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					Log.d("Parser", "parseCustomers lastname  " + response
							.getProperty(Customer.KEY_LASTNAME));
					if (response.getProperty(Customer.KEY_LASTNAME) != null) {
						customerInfo.lastname = response
								.getProperty(Customer.KEY_LASTNAME).toString();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					Log.d("Parser", "parseCustomers email  " + response
							.getProperty(Customer.KEY_EMAIL));
					if (response.getProperty(Customer.KEY_EMAIL) != null) {
						customerInfo.email = response
								.getProperty(Customer.KEY_EMAIL).toString();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				try {
					if (response.getProperty(Customer.KEY_GROUP_ID) != null) {
						customerInfo.group_id = response
								.getProperty(Customer.KEY_GROUP_ID).toString();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					Log.d("Parser", "parseCustomers city  " + response
							.getProperty(Customer.KEY_CITY));
					if (response.getProperty(Customer.KEY_CITY) != null) {
						customerInfo.city = response
								.getProperty(Customer.KEY_CITY).toString();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					if (response.getProperty(Customer.KEY_COMPANY) != null) {
						customerInfo.company = response
								.getProperty(Customer.KEY_COMPANY).toString();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					if (response.getProperty(Customer.KEY_POSTCODE) != null) {
						customerInfo.postcode = response
								.getProperty(Customer.KEY_POSTCODE).toString();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					if (response.getProperty(Customer.KEY_TELEPHONE) != null) {
						customerInfo.telephone = response
								.getProperty(Customer.KEY_TELEPHONE).toString();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					Log.d("Parser", "parseCustomers addressID  " + response
							.getProperty(Customer.KEY_CUSTOMER_ADDRESS_ID));
					if (response.getProperty(Customer.KEY_CUSTOMER_ADDRESS_ID) != null) {
						customerInfo.customeraddressId = response
								.getProperty(Customer.KEY_CUSTOMER_ADDRESS_ID).toString();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {

					Log.d("Parser", "parseCustomers STREET  " + response
							.getProperty(Customer.KEY_STREET));
					if (response.getProperty(Customer.KEY_STREET) != null) {
						customerInfo.street = response
								.getProperty(Customer.KEY_STREET).toString();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				Log.d("Parser", "parseCustomers firtsname middlename " + customerInfo.middlename);
				Log.d("Parser", "parseCustomers firtsname suffix " + customerInfo.suffix);
				Log.d("Parser", "parseCustomers firtsname customer " + customerInfo.firstname);
				Log.d("Parser", "parseCustomers firtsname email " + customerInfo.email);
				Log.d("Parser", "parseCustomers firtsname custid " + customerInfo.customerId);
				Log.d("Parser", "parseCustomers firtsname ADDRESSID "
						+ customerInfo.customeraddressId);
				Log.d("Parser", "parseCustomers firtsname POSTCODE " + customerInfo.postcode);
				Log.d("Parser", "parseCustomers firtsname company " + customerInfo.company);
				Log.d("Parser", "parseCustomers firtsname street " + customerInfo.street);
				// Keyed by address id when present, so one customer with several address nodes
				// takes several entries; otherwise the customer id is the key. With neither, put
				// throws NullPointerException, which nothing here catches.
				if (customerInfo.customeraddressId != null)
					customerList.put(customerInfo.customeraddressId, customerInfo);
				else
					customerList.put(customerInfo.customerId, customerInfo);
			}

			

			Log.d("Parser", "parseCustomers customerList " + customerList);
			Log.d("Parser", "parseCustomers customerList.size() " + customerList.size());
		}

		// Returns the shared table with every customer gathered so far.
		return customerList;

	}

	
	
	/**
	 * Maps image file name to image URL for every image node in the reply tree, adding to
	 * imgInfoList across calls.
	 */
	public static Hashtable<String, String> parseProductImgs(SoapObject response) {

		// Created only when null, so an image with a file name already present replaces the
		// earlier URL.
		if (imgInfoList == null) {
			imgInfoList = new Hashtable<String, String>();
		}
		Log.d("onCreate","response inside parseTierPrice " );

		try{
		for (int i = 0; i < response.getPropertyCount(); ++i) {
			
			Object obj = response.getProperty(i);

			

			if (obj instanceof SoapObject) {
				SoapObject soapObj 	= (SoapObject) obj;
				Log.d("onCreate","response parseProductImgs present soapObject " +soapObj );
				parseProductImgs(soapObj);
			} else
			{
				Log.d("onCreate","response property parseProductImgs "+response.getProperty(i) );
				
				
			// No break follows, so each plain property of a node re-puts the same file and URL
			// pair, which only overwrites itself.
			ImgDetails imgdetail = new ImgDetails();
			try {
				// The URL is read with PriceItem's image key, and the file name with the literal
				// key "file".
				if(response.getProperty(PriceItem.KEY_IMG)!=null){
				String img = response.getProperty(PriceItem.KEY_IMG).toString();
				imgdetail.url = img;

			}
			}catch(Exception e) {
				
				Log.e("parseProductImgs",""+e.toString());
				
				e.printStackTrace();
			}
			try {
				if(response.getProperty("file")!=null){
				String file = response.getProperty("file").toString();
				imgdetail.file = file;

			}
			}catch(Exception e) {
				
				Log.e("parseProductImgs",""+e.toString());
				
				e.printStackTrace();
				
			}
			// Hashtable refuses null keys and values, so a node missing its file or URL throws
			// here. That call's outer catch ends its own walk, keeping entries already added, and
			// a parent call carries on with its next property.
			imgInfoList.put(imgdetail.file, imgdetail.url);

			
		}

		}
		}catch(Exception e){
			Log.d("",""+e);
		}
		return imgInfoList;

	}

}
