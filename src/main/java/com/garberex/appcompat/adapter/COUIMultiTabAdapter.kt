/*
 * Supplies pages for a tabbed pager from a TableItemData tree. In Content mode each page is a
 * fragment created by reflection, using the class named by an Intent's action and taking its
 * extras as arguments. In List mode each page is a COUITabLayoutFragment given the nested
 * TableItemData at that position, so tab levels can nest. getItemCount() counts whichever list
 * matches the mode. TableItemData and TabData are Parcelable: the writer emits the tabs, then a
 * presence flag and a size for each optional list, then the mode name. The CREATOR reads the same
 * fields back in that order, recursing into nested items.
 */
package com.garberex.appcompat.adapter

import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import com.garberex.appcompat.viewpager.adapter.COUIFragmentStateAdapter

open class COUIMultiTabAdapter(fragment: Fragment, tableItemData: TableItemData) : COUIFragmentStateAdapter(fragment) {

    /**
     * Reassignable and nullable: when null the adapter reports zero pages, but createFragment
     * asserts it is non-null.
     */
    var tableItemData: TableItemData? = tableItemData

    override fun createFragment(position: Int): Fragment {
        val tableItemData = tableItemData!!

        // The list for the active mode must be non-null or the !! throws; the other list is
        // ignored.
        return if (tableItemData.itemType == ItemType.Content) {
            val itemIntent = tableItemData.layoutContent!![position]
            // The action must be the fully qualified name of a Fragment subclass with a public
            // no-arg constructor. Otherwise forName, newInstance or the cast throws.
            val clazz = Class.forName(itemIntent.action as String)
            val fragment = clazz.newInstance() as Fragment
            // Arguments are set only when the Intent carries extras.
            itemIntent.extras?.let { fragment.arguments = it }

            fragment
        } else {
            val fragment = COUITabLayoutFragment()
            fragment.m(tableItemData.listContent!![position])
            fragment
        }
    }

    /**
     * Content mode counts layoutContent, List mode counts listContent.
     */
    override fun getItemCount(): Int {
        val tableItemData = tableItemData

        return if (tableItemData != null) {
            if (tableItemData.itemType == ItemType.Content) {
                tableItemData.layoutContent!!.size
            } else {
                tableItemData.listContent!!.size
            }
        } else {
            0
        }
    }

    /**
     * Parcelling stores the constant name, not value.
     */
    enum class ItemType(val value: Int) {
        Content(0),
        List(1)
    }


    /**
     * Only the four constructor properties take part in equals, hashCode, copy and parcelling.
     */
    data class TableItemData(
        val tabNames: List<TabData>,
        val listContent: List<TableItemData>?,
        val layoutContent: List<Intent>?,
        val itemType: ItemType):Parcelable{
        /**
         * These styling fields are body properties, so an instance read from a parcel gets these
         * defaults back: -1, -1f, true, null and zero padding.
         */
        var textNormalColor: Int=-1
        var textSelectedColor: Int=-1
        var selectedTabIndicatorColor: Int=-1
        var textSize = -1f
        var isAutoBold = true
        var tabLayoutBackground: Drawable? = null

        var leftPadding = 0
        var topPadding = 0
        var rightPadding = 0
        var bottomPadding = 0

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Example: two tabs, listContent null and one Intent are written as 2, two TabData
         * records, 0, then 1, 1, the Intent, and "Content".
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(tabNames.size)
            tabNames.forEach { it.writeToParcel(out, flags) }
            //listContent
            if (listContent == null){
                out.writeInt(0)
            }else{
                out.writeInt(1)
                out.writeInt(listContent.size)
                listContent.forEach {
                    // Each nested item writes its own full layout inline, recursively.
                    it.writeToParcel(out,flags)
                }
            }
            //layoutContent
            if (layoutContent == null){
                out.writeInt(0)
            }else{
                out.writeInt(1)
                out.writeInt(layoutContent.size)
                layoutContent.forEach { out.writeParcelable(it,flags) }
            }
            // Written by name and read with valueOf, so the reader needs the same constant names.
            out.writeString(itemType.name)
        }
        companion object{
            @JvmField
            val CREATOR: Parcelable.Creator<TableItemData> = object : Parcelable.Creator<TableItemData> {
                @Suppress("UNCHECKED_CAST")
                override fun createFromParcel(parcel: Parcel): TableItemData {
                    val tabNames = ArrayList<TabData>()
                    val tabNamesSize = parcel.readInt()
                    (0 until tabNamesSize).forEach {_ ->
                        val tabData = TabData.CREATOR.createFromParcel(parcel)
                        tabNames.add(tabData)
                    }

                    val listContent = if (parcel.readInt()==0) null else {
                        val size = parcel.readInt()
                        val list = ArrayList<TableItemData>(size)
                        (0 until size).forEach { _->
                            val item = TableItemData.CREATOR.createFromParcel(parcel)
                            list.add(item)
                        }
                        list
                    }

                    val layoutContent = if (parcel.readInt()==0) null else {
                        val size = parcel.readInt()
                        val list = ArrayList<Intent?>(size)
                        (0 until size).forEach { _->
                            val item = parcel.readParcelable<Intent>(TableItemData::class.java.classLoader)
                            list.add(item)
                        }
                        list
                    }
                    // Throws if the string is missing or does not match a constant.
                    val itemType = ItemType.valueOf(parcel.readString()!!)
                    return TableItemData(tabNames,listContent,layoutContent as List<Intent>?, itemType)
                }


                override fun newArray(size: Int): Array<TableItemData?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    data class TabData(
        @LayoutRes val resourceId: Int,
        val name: String?,
        val isRedDot: Boolean,
        val pointNum : Int
    ):Parcelable{

        /**
         * Not parcelled and not part of equals.
         */
        var tabViewBackground:Drawable? = null

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(resourceId)
            out.writeString(name)
            // Stored as 1 or 0; the reader treats any nonzero value as true.
            out.writeInt(if (isRedDot) 1 else 0)
            out.writeInt(pointNum)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<TabData> {
                // Arguments are read in write order: resourceId, name, isRedDot, pointNum.
                override fun createFromParcel(parcel: Parcel): TabData {
                    return TabData(
                        parcel.readInt(),
                        parcel.readString(),
                        parcel.readInt() != 0,
                        parcel.readInt()
                    )
                }

                override fun newArray(size: Int): Array<TabData?> {
                    return arrayOfNulls(size)
                }
            }
        }

    }

}
