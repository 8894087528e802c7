/*
 * Simulates 2D bodies with contacts between them. Bodies and contacts each sit in a doubly linked
 * list headed by bodies and contacts, with new entries added at the head. Each contact is also
 * linked into both of its bodies' contactList through its two edges. step calls solve, which
 * clears island flags and then, body by body, applies force and damping to velocity, resolves that
 * body's unhandled contacts and moves it. destroyBody and destroyContact unlink from these lists
 * and keep both counts in step.
 */
package physics2;

import physics.PhysicsLogger;
import physics.Vec2;

import collision.Contact;
import collision.ContactEdge;
import collision.Shape;

public class World {
    public Contact contacts;
    public int contactCount;
    public Body bodies;
    public int bodyCount;
    public final Vec2 gravity;
    /**
     * The vector passed in is stored as gravity itself, not copied.
     */
    public World(final Vec2 worldCenter) {
        this.gravity = worldCenter;
        bodies = null;
        contacts = null;
        bodyCount = 0;
        contactCount = 0;
    }

    public World() {
        this(new Vec2());
    }

   public Vec2 getGravity() {
        return gravity;
    }

   public Body createBody(Vec2 location,int gType,int gGroup,
  		 float deg,float dencity,
                     String gName) {
        // New bodies go to the head, so solve and logBodies visit the most recently created body
        // first.
        Body body=new Body(location,gType,gGroup,deg,dencity);
        body.setName(gName);

        body.prev = null;
        body.next = bodies;
        if (bodies != null) {
            bodies.prev = body;
        }
        bodies = body;
        bodyCount++;
        if (PhysicsLogger.isVerbose()) {
            logBodies();
        }
        return body;
    }

   public Contact createContact(Shape s) {
        Contact contact=Contact.create(this,s);
        // When Contact.create returns null, no list or count is touched.
        if (contact==null)return null;

        // Connect to world
        contact.prev = null;
        contact.next = contacts;
        if (contacts != null) {
            contacts.prev = contact;
        }
        contacts = contact;

        ++contactCount;

        // Connect to island graph

        // Connect to body A
        contact.edgeA.contact = contact;
        // Each edge stores the opposite body: edgeA sits in body A's list pointing at B, and edgeB
        // sits in body B's list pointing at A, so walking one contactList yields that body's
        // partners.
        contact.edgeA.other = contact.getBodyB();
        contact.edgeA.prev = null;
        contact.edgeA.next = contact.getBodyA().contactList;

        if (contact.getBodyA().contactList != null) {
            contact.getBodyA().contactList.prev = contact.edgeA;
        }
        contact.getBodyA().contactList = contact.edgeA;

        // Connect to body B
        contact.edgeB.contact = contact;
        contact.edgeB.other = contact.getBodyA();
        contact.edgeB.prev = null;
        contact.edgeB.next = contact.getBodyB().contactList;

        if(contact.getBodyB().contactList != null) {
            contact.getBodyB().contactList.prev = contact.edgeB;
        }
        contact.getBodyB().contactList = contact.edgeB;

        return contact;
    }

   public void destroyBody(Body b)
    {
        // Returns without unlinking anything when the count is already zero or below.
        if (bodyCount <= 0) {
            return;
        }

        for (ContactEdge ce=b.contactList; ce!=null; ) {
            ContactEdge ce0=ce;
            // The next edge is read before destroyContact, which nulls the edge links, so the walk
            // can continue.
            ce = ce.next;

            if(ce0.contact != null) {
                destroyContact(ce0.contact);
            }
            // Keeps the head current while edges are removed one by one.
            b.contactList = ce;
        }
        b.contactList = null;
        if (b.prev != null) {
            b.prev.next = b.next;
        }
        if (b.next != null) {
            b.next.prev = b.prev;
        }
        if (b == bodies) {
            bodies = b.next;
        }
        --bodyCount;
    }

    public void destroyContact(Contact c) {

        if (contactCount <= 0) {
            return;
        }
        if (c.prev != null) {
            c.prev.next = c.next;
        }
        if (c.next != null) {
            c.next.prev = c.prev;
        }
        if (c == contacts) {
            contacts = c.next;
        }

        // Remove from body 1
        Body b1=c.getBodyA();
        Body b2 = c.getBodyB();
        if (c.edgeA.prev != null) {
            c.edgeA.prev.next = c.edgeA.next;
        }
        if (c.edgeA.next != null) {
            c.edgeA.next.prev = c.edgeA.prev;
        }
        // A head edge has no prev, so the list head itself must be moved on to the next edge.
        if (c.edgeA == b1.contactList) {
            b1.contactList = c.edgeA.next;
        }
        c.edgeA.prev = null;
        c.edgeA.next = null;

        // Remove from body 2
        if (c.edgeB.prev != null) {
            c.edgeB.prev.next = c.edgeB.next;
        }
        if (c.edgeB.next != null) {
            c.edgeB.next.prev = c.edgeB.prev;
        }
        if (c.edgeB == b2.contactList) {
            b2.contactList = c.edgeB.next;
        }
        c.edgeB.prev = null;
        c.edgeB.next = null;
        --contactCount;
    }

    public final void logBodies() {
        for (Body i=bodies; i != null; i=i.next) {
            PhysicsLogger.log("world has body ====>>> " + i);
        }
    }

   public final void solve(float dt)
    {
        // Clear all the island flags
        for (Body b=bodies; b != null; b=b.next) {
            b.islandFlag = false;
        }
        for (Contact c=contacts; c != null; c=c.next) {
            c.islandFlag =false;
        }
        // Build and simulate all active islands.
        for (Body b=bodies; b != null; b=b.next)
        {
            if (b.islandFlag)continue;
            if (!b.active)continue;
            // Bodies of type 0 are skipped
            if (b.getType() == 0){
                continue;
            }

            solveIsland(b, dt);

            // Force is zeroed only for bodies that were solved, so skipped bodies keep their
            // accumulated force.
            b.islandFlag=true;
            b.force.setZero();
        }
    }

    public final void solveIsland(Body island, float dt)
    {
        island.beginStep();

        island.linearVelocity.add(island.force.scale(island.invMass).scale(dt));
        // Example: dt 0.016 and linearDamping 0.5 divide the velocity by 1.008.
        island.linearVelocity.scale(1f / (1.0f + dt * island.linearDamping));

        for (ContactEdge ce=island.contactList; ce != null; ce=ce.next) {
            Contact contact=ce.contact;
            // Each contact is resolved at most once per solve: the first body in list order to
            // reach it flags it, and the partner's later pass skips it.
            if (contact.islandFlag) {
                continue;
            }
            contact.islandFlag=true;
            Body other=ce.other;
            if (other.islandFlag || !other.active) {
                continue;
            }

            contact.prepare(island, dt);
            // Every contact gets four resolve passes, each given the current body as argument.
            int velocityIterations=4;
            for (int j=0; j < velocityIterations; j++) {
                ce.contact.resolve(island);
            }
        }
        // Integrate position
        island.position.x += island.linearVelocity.x * dt;
        island.position.y += dt * island.linearVelocity.y;
        island.endStep();

    }

   public void step(float dt) {

        solve(dt);
    }
}
